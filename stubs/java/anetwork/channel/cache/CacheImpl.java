// Stands in for Alibaba anetwork's anetwork.channel.cache.CacheImpl (not served by any registry).
package anetwork.channel.cache;

import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

/** The HTTP cache kept in an alivfs module. */
public class CacheImpl implements CacheStore {

    private IAVFSCache cache;

    public void initialize() {
        cache = AVFSCacheManager.getInstance().cacheForModule("networksdk.httpcache");
    }

    @Override
    public Entry get(String key) {
        if (cache == null) {
            return null;
        }
        Object value = cache.objectForKey(key);
        return value instanceof Entry ? (Entry) value : null;
    }

    @Override
    public void put(String key, Entry entry) {
        if (cache != null && entry != null) {
            cache.setObjectForKey(key, entry, new ObjectSetListener());
        }
    }
}
