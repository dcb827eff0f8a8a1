package com.ixnetro.base.widget;

import com.ixnetro.base.R;

/**
 * The app's load-more row (layout_load_more): a spinner while loading, a retry text on failure and
 * an end text once everything is loaded.
 */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
