package com.tencent.smtt.export.external.webview;

/**
 * Abstract label source that exposes both a text resource ID and the label text itself.
 */
public abstract class Labeled
{
    /**
     * 获取对应的文本资源ID
     * @return
     */
    public abstract int getLabelId();

    /**
     * 获取标签
     * @return
     */
    public abstract CharSequence getLabel();
}
