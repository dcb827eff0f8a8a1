/*
 * A RecyclerView that scrolls itself in small steps while polling is on and shows its data as an
 * endless loop. startPolling posts ScrollTask, which scrolls 5 px and reposts itself every 38 ms
 * while both polling and autoResume are true. A finger down stops the chain, and up, cancel or
 * outside events start it again. Move events are swallowed, so the user cannot drag the list.
 * Every adapter set on it is wrapped in a LoopAdapter, which reports a huge item count and maps
 * positions back onto the real items by modulo.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;

/**
 * 自动轮询 RecyclerView
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * 触摸结束后是否恢复滚动
     */
    private boolean autoResume;
    /**
     * 正在执行滚动
     */
    private boolean polling;

    /**
     * A single instance is reused so that removeCallbacks in stopPolling can cancel the pending
     * post.
     */
    ScrollTask scrollTask = new ScrollTask(this);

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // Every non-null adapter is wrapped, so getAdapter returns the LoopAdapter, not the one passed in.
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
    }

    /**
     * Any pending step is removed first so that only one repost chain runs. Setting autoResume
     * makes every later up, cancel or outside event restart scrolling.
     */
    public void startPolling() {
        if (polling)
            stopPolling();
        autoResume = true;
        polling = true;
        postDelayed(scrollTask, 38);
    }

    /**
     * autoResume is left as it is, so a following up event resumes scrolling.
     */
    public void stopPolling() {
        polling = false;
        removeCallbacks(scrollTask);
    }


    /**
     * The class is static and holds only a weak reference, so a queued task does not keep the view
     * reachable on its own.
     */
    static class ScrollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> viewRef;

        ScrollTask(AutoPollRecyclerView recyclerView) {
            this.viewRef = new WeakReference<>(recyclerView);
        }

        @Override
        public void run() {
            try {
                AutoPollRecyclerView view = viewRef.get();
                // Each run reposts itself, which at 5 px per 38 ms gives roughly 130 px per second
                // until a flag is cleared or the callback is removed.
                if (view != null && view.polling && view.autoResume) {
                    // RecyclerView drops the offset on any axis its layout manager cannot scroll,
                    // so only one of the two 5 px values usually takes effect.
                    view.scrollBy(5, 5);
                    view.postDelayed(view.scrollTask, 38);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (autoResume) {
                    startPolling();
                }
                break;
            // A touch down freezes the list so the item under the finger stays in place.
            case MotionEvent.ACTION_DOWN:
                if (polling) {
                    stopPolling();
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Consuming every move here keeps it from reaching children and RecyclerView's own
            // handling, so only ScrollTask ever moves the list.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Catches up events that reach the list itself without going through
        // onInterceptTouchEvent, so scrolling resumes in that case as well.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (autoResume) {
                    startPolling();
                }
                break;
        }
        return super.onTouchEvent(e);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain so that no more steps are posted once the view has left the window.
        stopPolling();
    }

    /**
     * 循环适配器
     */
    private static class LoopAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        Adapter<VH> wrappedAdapter;

        LoopAdapter(Adapter<VH> wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            // Observers are attached to the wrapped adapter too, so notify calls made on the
            // original adapter still reach the RecyclerView.
            wrappedAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public void onBindViewHolder(VH viewHolder, int i) {
            wrappedAdapter.onBindViewHolder(viewHolder, realPosition(i));
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            wrappedAdapter.setHasStableIds(hasStableIds);
        }

        @Override
        public int getItemCount() {
            // While looping, the count is Integer.MAX_VALUE, so the list never reaches an end.
            return isLooping()
                    ? Integer.MAX_VALUE : wrappedAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return wrappedAdapter.getItemViewType(realPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return wrappedAdapter.getItemId(realPosition(position));
        }

        private int realPosition(int position) {
            return isLooping()
                    ? wrapPosition(position) : position;
        }

        /**
         * With 4 real items, position 10 maps to 10 % 4 = 2, and positions 0 to 3 pass through
         * unchanged.
         */
        private int wrapPosition(int position) {
            final int itemCount = wrappedAdapter.getItemCount();
            return position >= itemCount
                    ? position % itemCount : position;
        }

        private boolean isLooping() {
            // 没有数据时不循环，避免取模时除以 0; a BaseQuickAdapter's empty view is one view, not data
            return wrappedAdapter instanceof BaseQuickAdapter
                    ? !((BaseQuickAdapter<?, ?>) wrappedAdapter).getData().isEmpty() : wrappedAdapter.getItemCount() > 0;
        }
    }
}
