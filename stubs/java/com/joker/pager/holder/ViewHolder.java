// Stands in for joker BannerPager's page holder com.joker.pager.holder.ViewHolder (not served by any registry).
package com.joker.pager.holder;

import android.view.View;

/** Holds the view of one banner page and binds an item to it. */
public abstract class ViewHolder<T> {

    final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /** Shows {@code data}, the item at {@code position} of the banner's list, in {@code view}. */
    public abstract void onBindView(View view, T data, int position);

    public View getItemView() {
        return itemView;
    }
}
