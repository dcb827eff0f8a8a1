/*
 * Interface that holds only the Level enum, declared in the order TIP, LOG, WARNING, ERROR, DEBUG.
 */
package com.tencent.smtt.export.external.webview;

public interface ConsoleMessage
{
    public enum Level
    {
        TIP,
        LOG,
        WARNING,
        ERROR,
        DEBUG
    }
}
