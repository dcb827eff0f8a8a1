// Stands in for joker BannerPager's com.joker.pager.listener.OnItemClickListener (not served by any registry).
package com.joker.pager.listener;

public interface OnItemClickListener {
    /**
     * @param location the page's place in the endless pager
     * @param position the index of the page's item in the banner's list
     */
    void onItemClick(int location, int position);
}
