/*
 * Base for wrappers that are built around an existing ResourceClient and forward callbacks to it.
 */
package com.tencent.smtt.export.external.delegate;

import com.tencent.smtt.export.external.webview.ResourceClient;

public abstract class AbstractResourceClientWrapper extends ResourceClientWrapper {

	public AbstractResourceClientWrapper(ResourceClient client) {
		this.resourceClient = client;
	}
}
