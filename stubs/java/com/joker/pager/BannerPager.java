// Stands in for joker BannerPager's com.joker.pager.BannerPager (not served by any registry).
package com.joker.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.joker.pager.holder.ViewHolder;
import com.joker.pager.holder.ViewHolderCreator;
import com.joker.pager.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An endless banner: pages made by a {@link ViewHolderCreator}, a row of dots for the current page,
 * and turning to the next page every {@code turnDuration} ms while started. A touch holds the
 * turning until the finger lifts.
 */
public class BannerPager<T> extends RelativeLayout {

    /** Rounds of the list on each side of the start, so that the pager seems endless. */
    private static final int LOOP_ROUNDS = 5000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private PagerOptions options;
    private ViewHolderCreator<T> creator;
    private OnItemClickListener onItemClickListener;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || data.size() < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                viewPager.setCurrentItem(startLocation(), false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, options.turnDuration);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return data.size() < 2 ? data.size() : data.size() * LOOP_ROUNDS * 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int location) {
            final int position = location % data.size();
            ViewHolder<T> holder = creator.createViewHolder();
            View view = holder.getItemView();
            holder.onBindView(view, data.get(position), position);
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(location, position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int location, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // New pages replace every page when the list changes.
            return POSITION_NONE;
        }
    };

    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = new PagerOptions.Builder(context).build();
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicatorLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int location) {
                updateIndicator();
            }
        });
    }

    public BannerPager<T> setPagerOptions(PagerOptions options) {
        this.options = options;
        int side = options.prePagerWidth + options.pagePadding;
        viewPager.setPadding(side, 0, side, 0);
        viewPager.setPageMargin(options.pagePadding);
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        lp.bottomMargin = options.indicatorMarginBottom;
        indicatorLayout.setLayoutParams(lp);
        indicatorLayout.setVisibility(options.indicatorVisibility);
        buildIndicator();
        return this;
    }

    public BannerPager<T> setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /** Shows {@code pages}, each bound by a holder from {@code creator}, starting at the first. */
    public BannerPager<T> setPages(List<T> pages, ViewHolderCreator<T> creator) {
        this.creator = creator;
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(startLocation(), false);
        buildIndicator();
        return this;
    }

    private int startLocation() {
        return data.size() < 2 ? 0 : data.size() * LOOP_ROUNDS;
    }

    /** Turns to the next page every {@code turnDuration} ms, if there is more than one page. */
    public void startTurning() {
        handler.removeCallbacks(turnTask);
        if (data.size() < 2) {
            return;
        }
        turning = true;
        handler.postDelayed(turnTask, options.turnDuration);
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (turning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(turnTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(turnTask);
                handler.postDelayed(turnTask, options.turnDuration);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, options.turnDuration);
        }
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        if (data.size() < 2) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(options.indicatorSize, options.indicatorSize);
            lp.leftMargin = options.indicatorDistance / 2;
            lp.rightMargin = options.indicatorDistance / 2;
            indicatorLayout.addView(dot, lp);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (data.isEmpty() || indicatorLayout.getChildCount() != data.size()) {
            return;
        }
        int current = viewPager.getCurrentItem() % data.size();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? options.indicatorSelectedColor : options.indicatorNormalColor);
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }
}
