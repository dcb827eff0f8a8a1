/*
 * Empty type that WebViewApi.getExtension returns as external extension data.
 */
package com.tencent.smtt.export.external.webview;

public interface Extension
{
}
