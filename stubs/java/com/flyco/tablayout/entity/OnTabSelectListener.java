// Stands in for FlycoTabLayout's OnTabSelectListener (not served by any registry), in the package its callers import.
package com.flyco.tablayout.entity;

public interface OnTabSelectListener {

    /** A tap chose another tab. */
    void onTabSelect(int position);

    /** A tap landed on the tab already selected. */
    void onTabReselect(int position);
}
