/*
 * Turns HTTP response headers into a CacheStore.Entry and parses or formats HTTP dates in GMT
 * through one shared formatter. parseHeaders reads Cache-Control first and returns null for
 * no-cache or no-store, then reads Date, Expires and Last-Modified through parseDate and sets the
 * expiry against the local clock. Both date methods are synchronized because they share that
 * formatter.
 */
package anetwork.channel.cache;

import anet.channel.util.HeaderHelper;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility methods for parsing back date header value
 *
 */
public class CacheHeaderParser {
    private static final TimeZone gmt = TimeZone.getTimeZone("GMT");

    /**
     * SimpleDateFormat is not thread-safe, which is why each method using this shared instance is
     * synchronized.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
            Locale.US);

    static {
        dateFormat.setTimeZone(gmt);
    }

    public static synchronized String formatDate(long date) {
        return dateFormat.format(new Date(date));
    }

    /**
     * Returns 0 for an empty string, for text the format cannot parse, or when characters remain
     * after the date.
     */
    private static synchronized long parseDate(String dateString) {
        long time = 0;
        if (dateString.length() == 0) {
            return time;
        }
        try {
            ParsePosition pos = new ParsePosition(0);
            Date date = dateFormat.parse(dateString, pos);
            if (pos.getIndex() == dateString.length()) {
                // entire input string was consumed, so return the date
                time = date.getTime();
            }
        } catch (Exception e) {
            // ignore
        }
        return time;
    }

    /**
     * Extract from response a {@link CacheStore.Entry} for a given response.
     * Does not interact with cache store
     */
    public static CacheStore.Entry parseHeaders(Map<String, List<String>> headers) {
        long now = System.currentTimeMillis();
        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        boolean maxAge = false;
        long maxAgeSec = 0;

        // Any Cache-Control header sets maxAge, so Expires is then ignored; without a max-age
        // token maxAgeSec stays 0 and the entry expires at once.
        String cacheControl = HeaderHelper.getSingleHeader(headers, "Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // A malformed value such as max-age=abc is swallowed and leaves maxAgeSec
                        // at 0.
                        maxAgeSec = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                }
            }
            // any Cache-Control header takes precedence over Expires
            maxAge = true;
        }
        

         String serverDateString = HeaderHelper.getSingleHeader(headers, "Date");
         if (serverDateString != null) {
         serverDate = parseDate(serverDateString);
         }
        
         String serverExpiresString = HeaderHelper.getSingleHeader(headers, "Expires");
         if (serverExpiresString != null) {
         serverExpires = parseDate(serverExpiresString);
         }

        String lastModifiedString = HeaderHelper.getSingleHeader(headers, "Last-Modified");
        if (lastModifiedString != null) {
            lastModified = parseDate(lastModifiedString);
        }

        String eTag = HeaderHelper.getSingleHeader(headers, "ETag");

        if (maxAge) {
            // Expiry is measured from the local clock: max-age=60 gives now + 60000 ms, and Date
            // 10:00 with Expires 10:05 gives now + 300000 ms.
            softExpire = now + maxAgeSec * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Without Cache-Control, freshness lasts from Date until Expires.
            softExpire = now + (serverExpires - serverDate);
        }

        // If neither branch applied, expiry stays 0 and the entry is never fresh; data is left
        // unset here.
        CacheStore.Entry entry = new CacheStore.Entry();
        entry.etag = eTag;
        entry.expiry = softExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.headers = headers;

        return entry;
    }

}
