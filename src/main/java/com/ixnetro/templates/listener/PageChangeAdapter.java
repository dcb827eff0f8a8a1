/*
 * Gives empty bodies to the scroll callbacks of ViewPager.OnPageChangeListener, so subclasses only
 * need to implement onPageSelected.
 */
package com.ixnetro.templates.listener;

import android.support.v4.view.ViewPager;

public abstract class PageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
