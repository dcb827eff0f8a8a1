/*
 * Only publishes the parent's flag and title keys under the names KEY_TYPE and KEY_TITLE.
 */
package com.ixnetro.templates.ui.fragment;

/**
 * 底部导航的标签页（首页、排行）：按 KEY_TYPE 加载标签，KEY_TITLE 为页面标题
 */
public class TabFragment extends TemplateTagFragment {

    public static final String KEY_TYPE = TAG_FLAG_KEY;
    public static final String KEY_TITLE = TAG_TITLE_KEY;
}
