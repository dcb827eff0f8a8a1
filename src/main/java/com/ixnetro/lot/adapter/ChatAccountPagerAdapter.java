/*
 * Splits a list of chat accounts into pages of four and shows each page in a ViewPager as a newly
 * built four-column GridView. getCount derives the page count from the list size. instantiateItem
 * cuts that page's sublist out and hands it to a PlannerGridAdapter for the cells. A tap on a cell
 * reaches the OnItemSelectListener with the tapped account.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.utils.ScreenUtils;

import java.util.List;

public class ChatAccountPagerAdapter extends PagerAdapter {

    private List<ChatAccountModel> accounts;

    private OnItemSelectListener listener;

    public ChatAccountPagerAdapter(List<ChatAccountModel> accounts, OnItemSelectListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Four accounts per page, the same size instantiateItem slices by. With 9 accounts, (9 + 4
        // - 1) / 4 = 3 pages, and an empty list gives 0.
        int pageSize = 4;
        //每页4个，向上取整得到页数
        return accounts == null ? 0 : (accounts.size() + pageSize - 1) / pageSize;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the GridView itself as the page key, so an identity check is
        // enough here.
        return view == object;
    }

    /**
     * Removes the page's grid from the container when the pager drops it.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //这里item只是一个grid view
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        //这里的position 就是 count返回的 0 1 2
        int pageSize = 4;
        // For page 2 of 9 accounts, begin is 8 and end is 12, clamped to 9, so the last page holds
        // only one account.
        int begin = position * pageSize;
        int end = (position + 1) * pageSize;
        if (end > accounts.size()) {
            end = accounts.size();
        }

        final List<ChatAccountModel> pageAccounts = accounts.subList(begin, end);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        //每个页面都是一个gridview
        GridView gridView = new GridView(container.getContext());
        gridView.setAdapter(new PlannerGridAdapter(pageAccounts));
        gridView.setNumColumns(4);
        gridView.setSelector(android.R.color.transparent);
        gridView.setHorizontalSpacing(ScreenUtils.dp2px(container.getContext(), 12));
        gridView.setGravity(Gravity.CENTER);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is relative to this page's grid, so it indexes pageAccounts
                // and not the full account list.
                ChatAccountPagerAdapter.this.listener.onItemSelect(pageAccounts.get(position));
            }
        });

        container.addView(gridView, layoutParams);

        return gridView;
    }

    public interface OnItemSelectListener {

        void onItemSelect(ChatAccountModel account);

    }

}
