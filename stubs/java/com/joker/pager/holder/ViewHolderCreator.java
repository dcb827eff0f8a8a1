// Stands in for joker BannerPager's com.joker.pager.holder.ViewHolderCreator (not served by any registry).
package com.joker.pager.holder;

/** Makes a new holder each time the banner needs a page view. */
public interface ViewHolderCreator<T> {
    ViewHolder<T> createViewHolder();
}
