// Stands in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.loadmore.LoadMoreView (not served by any registry).
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row at the end of a BaseQuickAdapter's list that shows whether more rows are loading, failed
 * to load (a tap retries) or have all been loaded.
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /** Shows the part of the row that matches the status; STATUS_DEFAULT shows the loading part. */
    public void convert(BaseViewHolder holder) {
        boolean loading = mLoadMoreStatus == STATUS_DEFAULT || mLoadMoreStatus == STATUS_LOADING;
        show(holder, getLoadingViewId(), loading);
        show(holder, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        if (getLoadEndViewId() != 0) {
            show(holder, getLoadEndViewId(), mLoadMoreStatus == STATUS_END);
        }
    }

    private void show(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    /** Whether the row disappears once everything is loaded. */
    public final boolean isLoadEndMoreGone() {
        return getLoadEndViewId() == 0 || mLoadMoreEndGone;
    }

    /** The row's view, inflated from getLayoutId(). */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    public abstract @LayoutRes int getLayoutId();

    protected abstract @IdRes int getLoadingViewId();

    protected abstract @IdRes int getLoadFailViewId();

    /** 0 when the list shows no end row. */
    protected abstract @IdRes int getLoadEndViewId();
}
