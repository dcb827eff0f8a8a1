/*
 * Single-method interface for an operation that is run by calling perform.
 */
package com.tencent.smtt.export.external.webview;

public interface Action
{
    /**
     * 执行指定的行为
     */
    public abstract void perform();
}
