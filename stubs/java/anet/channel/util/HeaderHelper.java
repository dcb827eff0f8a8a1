// Stands in for Alibaba anet's anet.channel.util.HeaderHelper (not served by any registry).
package anet.channel.util;

import java.util.List;
import java.util.Map;

public class HeaderHelper {

    /** First value of the header named {@code name}, matched without regard to case; null when absent. */
    public static String getSingleHeader(Map<String, List<String>> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                List<String> values = entry.getValue();
                return values == null || values.isEmpty() ? null : values.get(0);
            }
        }
        return null;
    }
}
