/*
 * Describes a request by its Uri and by whether it targets the main frame.
 */
package com.tencent.smtt.export.external.webview;

import android.net.Uri;

public interface Request2
{
    /**
     * 
     * @return boolean 是否为主框架
     */
    public abstract boolean isForMainFrame();

    public abstract Uri getUrl();
}
