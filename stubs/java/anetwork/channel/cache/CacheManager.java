// Stands in for Alibaba anetwork's anetwork.channel.cache.CacheManager (not served by any registry).
package anetwork.channel.cache;

import java.util.ArrayList;
import java.util.List;

/** The registered HTTP caches, each with the filter of the requests it takes, highest priority first. */
public class CacheManager {

    private static final List<Registration> caches = new ArrayList<>();

    public static synchronized void addCache(CacheStore cache, HeaderFilter filter, int priority) {
        int i = 0;
        while (i < caches.size() && caches.get(i).priority >= priority) {
            i++;
        }
        caches.add(i, new Registration(cache, filter, priority));
    }

    private static final class Registration {
        final CacheStore cache;
        final HeaderFilter filter;
        final int priority;

        Registration(CacheStore cache, HeaderFilter filter, int priority) {
            this.cache = cache;
            this.filter = filter;
            this.priority = priority;
        }
    }
}
