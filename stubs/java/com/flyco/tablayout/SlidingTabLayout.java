// Stands in for FlycoTabLayout's com.flyco.tablayout.SlidingTabLayout (not served by any registry).
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.entity.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.ixnetro.lot.R;

/**
 * A scrolling row of tabs, one for each page of a ViewPager and titled by the adapter's page titles,
 * with an indicator line that follows the pager's scrolling. A tap on a tab turns the pager to that
 * page and tells the listener; each tab holds a badge (MsgView) that can show a dot.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int tabCount;
    private int currentTab;
    /** Page and fraction the pager is scrolled to, for drawing the indicator. */
    private int scrollPosition;
    private float scrollOffset;

    private final int indicatorHeight;
    private final int textSelectColor;
    private final int textUnselectColor;
    private final float textSize;
    private final boolean tabSpaceEqual;
    private final int tabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        indicatorPaint.setColor(ta.getColor(R.styleable.SlidingTabLayout_tl_indicator_color, Color.WHITE));
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_indicator_height, (int) (2 * density));
        textSelectColor = ta.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor, Color.WHITE);
        textUnselectColor = ta.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor, Color.parseColor("#AAFFFFFF"));
        textSize = ta.getDimension(R.styleable.SlidingTabLayout_tl_textsize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        tabSpaceEqual = ta.getBoolean(R.styleable.SlidingTabLayout_tl_tab_space_equal, false);
        ta.recycle();
        tabPadding = (int) (20 * density);
    }

    /** Builds one tab per page of the pager's adapter and follows the pager from now on. */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(this);
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            tabsContainer.addView(createTab(title == null ? "" : title.toString()));
        }
        currentTab = viewPager.getCurrentItem();
        scrollPosition = currentTab;
        scrollOffset = 0;
        updateTabSelection(currentTab);
    }

    private View createTab(String title) {
        RelativeLayout tab = new RelativeLayout(getContext());
        tab.setClipChildren(false);
        tab.setPadding(tabPadding, 0, tabPadding, 0);

        TextView titleView = new TextView(getContext());
        titleView.setId(View.generateViewId());
        titleView.setText(title);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(titleView, titleParams);

        MsgView msgView = new MsgView(getContext());
        msgView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        msgParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        tab.addView(msgView, msgParams);

        tab.setOnClickListener(v -> {
            int position = tabsContainer.indexOfChild(v);
            if (position < 0) {
                return;
            }
            if (position != currentTab) {
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });

        LinearLayout.LayoutParams params = tabSpaceEqual
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tab.setLayoutParams(params);
        return tab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection(currentTab);
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public TextView getTitleView(int tab) {
        return (TextView) ((ViewGroup) tabsContainer.getChildAt(tab)).getChildAt(0);
    }

    public MsgView getMsgView(int position) {
        if (position >= tabCount) {
            position = tabCount - 1;
        }
        View tab = tabsContainer.getChildAt(position);
        return tab == null ? null : (MsgView) ((ViewGroup) tab).getChildAt(1);
    }

    /** Shows the tab's badge as a dot without a number. */
    public void showDot(int position) {
        MsgView msgView = getMsgView(position);
        if (msgView != null) {
            com.flyco.tablayout.u620.u620_2.֏(msgView, 0);
        }
    }

    public void hideMsg(int position) {
        MsgView msgView = getMsgView(position);
        if (msgView != null) {
            msgView.setVisibility(View.GONE);
        }
    }

    /**
     * Places the badge {@code leftPadding} pixels to the right of the title and raises it by
     * {@code bottomPadding} pixels above the title's top.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msgView = getMsgView(position);
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        lp.leftMargin = (int) leftPadding;
        lp.topMargin = -(int) bottomPadding;
        msgView.setLayoutParams(lp);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            getTitleView(i).setTextColor(i == position ? textSelectColor : textUnselectColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Scrolls the row so that the tab under the indicator stands in the middle. */
    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(scrollPosition);
        if (tab == null || tab.getWidth() == 0) {
            return;
        }
        int target = tab.getLeft() + (int) (scrollOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollToCurrentTab();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(scrollPosition);
        if (tab == null || isInEditMode()) {
            return;
        }
        // The line spans the title text and slides toward the next tab's title as the pager scrolls.
        View title = ((ViewGroup) tab).getChildAt(0);
        float left = tab.getLeft() + title.getLeft();
        float right = tab.getLeft() + title.getRight();
        View next = tabsContainer.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            View nextTitle = ((ViewGroup) next).getChildAt(0);
            left += scrollOffset * (next.getLeft() + nextTitle.getLeft() - left);
            right += scrollOffset * (next.getLeft() + nextTitle.getRight() - right);
        }
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
