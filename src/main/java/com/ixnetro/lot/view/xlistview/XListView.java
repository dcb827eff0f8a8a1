/*
 * Adds a TextView header whose height follows the pull, and a "查看更多" TextView footer, to a
 * ListView. onTouchEvent grows or shrinks the header on moves while the list is at its top, and on
 * release it either starts a refresh or collapses the header. Otherwise it starts a load-more if
 * the last row is visible and the finger went up past the touch slop. refreshing and loadingMore
 * block repeat starts until stopRefresh clears both. A tap on the footer also starts a load-more.
 */
package com.ixnetro.lot.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh at its top and pull-to-load-more at its bottom. The refresh header
 * is the list's first row, so adapter positions are shifted by one.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows by half the finger's travel: 100 px of pull adds 50 px.
     */
    private static final float PULL_RATIO = 0.5f;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 60 dp in pixels. A header pulled to at least this height refreshes on release, and it stays
     * at this height while refreshing.
     */
    private final int triggerHeight;

    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no previous y is known. It is set back to -1 on every release.
     */
    private float lastY = -1;
    /**
     * Where the gesture began, used to measure an upward swipe for load-more.
     */
    private float downY;
    /**
     * Mirrors the header's layout height; it is updated only through setHeaderHeight.
     */
    private int headerHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        triggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // The header starts with zero height and invisible. It is added as a non-selectable first
        // row.
        setHeaderHeight(0);
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // The footer gets a quarter of the trigger height above and below; at a density of 2 that
        // is 30 px each.
        footerView.setPadding(0, triggerHeight / 4, 0, triggerHeight / 4);
        footerView.setText("查看更多");
        footerView.setOnClickListener(v -> startLoadMore());
        addFooterView(footerView, null, false);
        // The footer starts GONE, and setPullLoadEnable(true) shows it.
        footerView.setVisibility(GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Disabling refresh also collapses a pulled header.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Shows or hides the footer together with the flag.
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends a refresh or a load-more once the page has its data.
     */
    public void stopRefresh() {
        // Clears both states at once, so it also ends a load-more and restores the footer text.
        refreshing = false;
        setHeaderHeight(0);
        loadingMore = false;
        footerView.setText("查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header moves only at the top of the list, when no refresh is running, and
                // when it is either already open or the finger moves down, so pushing back up
                // shrinks it.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // With the header at 40 and a delta of 30, it becomes 40 + 15 = 55, never
                    // below 0.
                    setHeaderHeight(Math.max(0, headerHeight + (int) (deltaY * PULL_RATIO)));
                    headerView.setText(headerHeight >= triggerHeight ? "松开刷新数据" : "下拉刷新");
                    // A cancel copy is sent to ListView so it drops its own handling of the
                    // gesture. Returning true keeps the move from scrolling the list.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                // Every action other than a down or move, including a second finger's down or up,
                // is handled as a release.
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && headerHeight > 0) {
                    // With a 120 px trigger, a header of 130 starts a refresh, and one of 100
                    // collapses to 0.
                    if (headerHeight >= triggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pullLoadEnabled && !loadingMore && getLastVisiblePosition() == getCount() - 1
                        && downY - ev.getRawY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    startLoadMore();
                }
                break;
        }
        // Every event except a consumed pull move still reaches ListView.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        // The header stays open at the trigger height until stopRefresh.
        setHeaderHeight(triggerHeight);
        headerView.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // The guard stops a footer tap or a swipe from starting a second load while one is
        // running.
        if (!pullLoadEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        // INVISIBLE with zero height takes no space, and the header shows only when its height is
        // above 0.
        headerView.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
    }
}
