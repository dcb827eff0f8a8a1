/*
 * Empty marker interface that adds nothing beyond BaseMarker.
 */
package com.tencent.smtt.export.external.webview;

public interface ExtendedMarker extends BaseMarker
{
}
