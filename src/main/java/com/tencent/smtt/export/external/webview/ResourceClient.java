package com.tencent.smtt.export.external.webview;

/**
 * Callback pair for a WebViewApi: it may supply a response for a URL and receives load errors.
 */
public interface ResourceClient {

	 WebResourceResponse shouldInterceptRequest(WebViewApi view, String url);

	 void onReceivedError(WebViewApi view, int errorCode, String description, String failingUrl);

}
