package com.tencent.smtt.export.external.webview;

/**
 * Receiver for console output; the meaning of isTip and isFilter is left to each implementation.
 */
public interface ConsoleSink
{
    /**
     * 往控制台中输出消息记录
     * @param message 待输出的消息
     * @param isTip
     * @param isFilter
     */
    public abstract void print(String message, boolean isTip, boolean isFilter);
}
