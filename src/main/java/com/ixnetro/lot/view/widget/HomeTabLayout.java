/*
 * Holds one horizontal LinearLayout inside a HorizontalScrollView and fills it with a TextView per
 * HomeTabModel. tabs and the container's children are kept in the same order, so index i names
 * both the model and its view. setTabData rebuilds both and selects nothing. A tap calls
 * setCurrentTab, which restyles all tabs, scrolls to the chosen one and reports its model to the
 * listener.
 */
package com.ixnetro.lot.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.lot.R;
import com.ixnetro.lot.model.HomeTabModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's platform tabs: one text tab per platform in a horizontal strip. Selecting a tab,
 * by a tap or by setCurrentTab, highlights it and tells the listener its position, platform type
 * and platform code.
 */
public class HomeTabLayout extends HorizontalScrollView {

    public interface OnTabSelectListener {
        void onTabSelect(int position, String platformType, String platformCode);
    }

    /**
     * The scroll view's single child; every tab view is added here.
     */
    private final LinearLayout tabsContainer;
    /**
     * Kept parallel to the container's children: tabs.get(i) is the model of child i.
     */
    private final List<HomeTabModel> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    /**
     * -1 means no tab is selected. setTabData leaves it at -1, so the listener is not called until
     * a tap or a call to setCurrentTab.
     */
    private int currentTab = -1;

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void clearTabs() {
        tabs.clear();
        tabsContainer.removeAllViews();
        currentTab = -1;
    }

    public void setTabData(List<HomeTabModel> data) {
        // Clearing first makes each call replace the old tabs instead of appending to them.
        clearTabs();
        // A null list leaves an empty strip.
        if (data == null) {
            return;
        }
        // 14 dp of horizontal padding in pixels; for example, a density of 2 gives 28 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < data.size(); i++) {
            // A final copy of the index for the click lambda to capture.
            final int position = i;
            HomeTabModel model = data.get(i);
            tabs.add(model);
            TextView tab = new TextView(getContext());
            tab.setText(model.getPlatformName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(v -> setCurrentTab(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        // Out-of-range positions, including -1, are ignored, so this cannot clear the selection.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        currentTab = position;
        updateTabStyles();
        // Scrolls so the chosen tab's left edge sits at the start of the strip. Before layout
        // getLeft is 0.
        smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
        // The listener is called even when the same tab is chosen again.
        if (listener != null) {
            HomeTabModel model = tabs.get(position);
            listener.onTabSelect(position, model.getPlatformType(), model.getPlatformCode());
        }
    }

    private void updateTabStyles() {
        int selected = ContextCompat.getColor(getContext(), R.color.theme_color);
        int normal = ContextCompat.getColor(getContext(), R.color.tv_gray);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Every child here is a TextView added by setTabData.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? selected : normal);
            tab.setSelected(i == currentTab);
        }
    }
}
