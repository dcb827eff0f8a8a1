/*
 * Empty settings type with a nested empty Option marker; SettingsWrapper implements it.
 */
package com.tencent.smtt.export.external.webview;

public interface ClientSettings
{
    public interface Option
    {
    }
}
