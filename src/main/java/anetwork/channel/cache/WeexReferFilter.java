/*
 * Accepts a request only when its f-refer request header is exactly "weex", whatever the url.
 */
package anetwork.channel.cache;

import java.util.Map;

class WeexReferFilter implements HeaderFilter {

    final CacheCheckTask cacheCheckTask;

    WeexReferFilter(CacheCheckTask cacheCheckTask) {
        this.cacheCheckTask = cacheCheckTask;
    }

    @Override
    public boolean accept(String url, Map<String, String> requestHeaders) {
        // A missing header yields null, which fails the match; requestHeaders itself must be
        // non-null.
        return ("weex".equals(requestHeaders.get("f-refer")));
    }
}
