/*
 * Base for settings wrappers that store the given ClientSettings through setSettings when
 * constructed.
 */
package com.tencent.smtt.export.external.delegate;

import com.tencent.smtt.export.external.webview.ClientSettings;

public abstract class AbstractSettingsWrapper extends SettingsWrapper {
	public AbstractSettingsWrapper(ClientSettings settings) {
			this.setSettings(settings);
	}
}
