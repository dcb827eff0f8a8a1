/*
 * Builds and initializes a CacheImpl and registers it with CacheManager behind a WeexReferFilter,
 * swallowing any setup exception.
 */
package anetwork.channel.cache;

final class CacheCheckTask implements Runnable {
    @Override
    public void run() {
        try {
            CacheImpl cache = new CacheImpl();
            cache.initialize();

            CacheManager.addCache(cache, new WeexReferFilter(this), 1);
        }catch(Exception ignore) {

        }

    }
}
