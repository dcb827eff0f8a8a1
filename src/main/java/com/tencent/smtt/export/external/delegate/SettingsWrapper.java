/*
 * Holds a ClientSettings delegate for subclasses; setSettings replaces it and does not check for
 * null.
 */
package com.tencent.smtt.export.external.delegate;

import com.tencent.smtt.export.external.webview.ClientSettings;

public class SettingsWrapper implements ClientSettings {

	protected ClientSettings settings;

	public void setSettings(ClientSettings settings) {
		this.settings = settings;
	}
}
