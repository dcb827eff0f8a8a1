package com.ixnetro.base.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ixnetro.base.R;

/**
 * A load-more row (layout_load_more) that shows loading and failure but no end text: once
 * everything is loaded the row goes away.
 */
public class CustomLoadMoreView extends LoadMoreView {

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
        return 0;
    }
}
