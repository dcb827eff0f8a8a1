/*
 * Lets subclasses implement only tab selection by giving onTabReselect an empty body.
 */
package com.ixnetro.templates.listener;

import com.flyco.tablayout.entity.OnTabSelectListener;

public abstract class OnTabSelectAdapter implements OnTabSelectListener {
    @Override
    public void onTabReselect(int position) {
    }
}
