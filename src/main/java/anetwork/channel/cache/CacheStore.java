/*
 * Key-value store of cached responses, each Entry holding body bytes, validators and an absolute
 * expiry time.
 */
package anetwork.channel.cache;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface CacheStore	 {

    public Entry get(String key);

    public void put(String key, Entry entry);

    static class Entry implements Serializable {

        public byte[] data;

        public String etag;

        public  long serverDate;

        /** Time of expiration, in milliseconds. */
        public long expiry;

        /** The last modified date for the requested object. */
        public long lastModified;

        /**
         * Defaults to the immutable empty map rather than null.
         */
        public Map<String, List<String>> headers = Collections.EMPTY_MAP;

        /**
         * Compares wall-clock milliseconds with expiry, so an expiry of 0 is never fresh.
         */
        public boolean isFresh() {
            return System.currentTimeMillis() <= expiry;
        }
    }
}
