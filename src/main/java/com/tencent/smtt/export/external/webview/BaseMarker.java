/*
 * Empty marker interface with no members; ExtendedMarker extends it.
 */
package com.tencent.smtt.export.external.webview;

public interface BaseMarker
{
}
