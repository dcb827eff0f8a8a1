package com.ixnetro.base.widget;

/**
 * A load-more row (layout_load_more) that shows loading and failure but no end text: once
 * everything is loaded the row goes away.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
