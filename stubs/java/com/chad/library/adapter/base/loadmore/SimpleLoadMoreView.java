// Stands in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.loadmore.SimpleLoadMoreView (not served by any registry).
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The load-more row a BaseQuickAdapter uses when none is set: built in code, so it needs no resources. */
public final class SimpleLoadMoreView extends LoadMoreView {

    private final int loadingViewId = View.generateViewId();
    private final int loadFailViewId = View.generateViewId();
    private final int loadEndViewId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        LinearLayout loading = new LinearLayout(context);
        loading.setId(loadingViewId);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        loading.addView(progressBar, new LinearLayout.LayoutParams(height / 2, height / 2));
        loading.addView(label(context, "正在加载中..."));
        root.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

        TextView fail = label(context, "加载失败，请点我重试");
        fail.setId(loadFailViewId);
        root.addView(fail, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

        TextView end = label(context, "没有更多数据");
        end.setId(loadEndViewId);
        root.addView(end, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        return root;
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /**
     * This stub returns 0 where the library returns its own load-more layout resource, so only
     * createView gives this row; inflating getLayoutId() directly throws, since 0 names no layout.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return loadFailViewId;
    }

    @Override
    protected int getLoadEndViewId() {
        return loadEndViewId;
    }
}
