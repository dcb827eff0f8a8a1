package com.tencent.smtt.export.external.webview;

import java.io.InputStream;
import java.util.Map;

/**
 * Fields are private and only read here; getters hand them back as stored, without copying.
 */
public class WebResourceResponse {

    private String mimeType;

    private String encoding;

    private int statusCode;

    private String reasonPhrase;

    private Map<String, String> responseHeaders;

    private InputStream data;

    /**
     * @return The resource response's MIME type, for example text/html
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return The resource response's encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @return The resource response's status code.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return The resource response's reason e.g. OK, Created
     */
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    /**
     * @return The resource response's headers
     */
    public Map<String, String> getResponseHeaders() {
        // Returns the stored map itself, so a change made by one caller is seen by every other
        // reader.
        return responseHeaders;
    }

    /**
     * @return The resource response's data input stream
     */
    public InputStream getData() {
        // Every caller gets the same stream instance; once one reader consumes it, the data is
        // gone for all.
        return data;
    }

}
