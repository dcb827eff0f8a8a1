/*
 * Empty marker type passed to WebViewApi.setTag.
 */
package com.tencent.smtt.export.external.webview;

public interface Tag
{
}
