package anetwork.channel.cache;

import java.util.Map;

/**
 * Implementations decide acceptance from only the url and the request headers.
 */
public interface HeaderFilter {

    /**
     * Returns whether a request with this url and headers is accepted.
     */
    public boolean accept(String url, Map<String, String> headers);
}
