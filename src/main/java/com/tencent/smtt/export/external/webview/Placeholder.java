/*
 * Empty marker interface with no declared members.
 */
package com.tencent.smtt.export.external.webview;

public interface Placeholder
{
}
