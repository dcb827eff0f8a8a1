/*
 * Single-method interface for objects that can be refreshed by calling refresh.
 */
package com.tencent.smtt.export.external.webview;

public interface Refreshable
{
    /***
     * 刷新
     */
    public abstract void refresh();
}
