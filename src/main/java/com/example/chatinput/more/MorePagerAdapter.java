/*
 * Splits the action list into pages of twelve and builds a new four-column GridView for a page
 * whenever ViewPager asks, so a page has at most three rows. The page object is the GridView
 * itself, added in instantiateItem and removed in destroyItem. getItemPosition returns
 * POSITION_NONE, so after notifyDataSetChanged the pager drops every page and builds it again.
 * Tapping a cell posts the hide-input event of that cell's action.
 */
package com.example.chatinput.more;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

public class MorePagerAdapter extends PagerAdapter {
    private List<MoreAction> actions;
    /**
     * Computed once in the constructor, so later changes to the list's size are not reflected.
     */
    private int pageCount;

    public MorePagerAdapter(List<MoreAction> actions) {
        this.actions = actions;
        // 12 actions per page, rounded up
        pageCount = ((actions.size()+12-1) / 12);
    }

    /**
     * Pages are removed from the container here.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The end index is clipped to the list size; with 15 actions, page 1 gets start 12 and end
        // 15, giving 3 actions.
        final int start = position * 12;
        int end = (position + 1) * 12;
        if (end > actions.size()) end = actions.size();
        // subList is a view backed by actions, so the page's grid reads the shared list.
        final List<MoreAction> pageActions = actions.subList(start, end);
        GridView gv = new GridView(container.getContext());
        gv.setAdapter(new MoreGridAdapter(pageActions));
        gv.setNumColumns(4);
        gv.setSelector(android.R.color.transparent);
        gv.setHorizontalSpacing(0);
        gv.setVerticalSpacing(0);
        gv.setGravity(Gravity.CENTER);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the cell index within this page and shadows the page position,
                // which is why pageActions, not actions, is indexed.
                MoreAction action = pageActions.get(position);
                action.postHideInputEvent();
            }
        });
        container.addView(gv);
        return gv;
    }
}
