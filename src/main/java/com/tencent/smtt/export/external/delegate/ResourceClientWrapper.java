/*
 * Forwards resource-loading callbacks to an optional delegate ResourceClient kept in a protected
 * field that subclasses set. Every forwarding call first checks that the delegate is non-null.
 */
package com.tencent.smtt.export.external.delegate;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.webview.ResourceClient;
import com.tencent.smtt.export.external.webview.WebResourceResponse;
import com.tencent.smtt.export.external.webview.WebViewApi;

public abstract class ResourceClientWrapper implements ResourceClient {

	private boolean handled = false;
	/**
	 * Delegate that receives forwarded calls; it may stay null.
	 */
	protected ResourceClient resourceClient;

	@Override
	public void onReceivedError(WebViewApi view, int errorCode, String description, String failingUrl) {
		// With no delegate set, the error is dropped.
		if (resourceClient != null) {
			resourceClient.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebViewApi view, String url) {
		// Without a delegate no response is supplied, so null is returned.
		return resourceClient != null ? resourceClient.shouldInterceptRequest(view, url) : null;
	}

	public void onPageEvent(WebViewApi view, int event, int arg,
            String param, Bitmap favicon) {
	}
}
