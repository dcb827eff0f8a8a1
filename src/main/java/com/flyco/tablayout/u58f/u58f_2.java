/*
 * Supplies a tab's title and its selected and unselected drawable resource ids.
 */
package com.flyco.tablayout.u58f;

import android.support.annotation.DrawableRes;

public interface u58f_2 {
	String getTabTitle();
	@DrawableRes
	int getTabSelectedIcon();
	@DrawableRes
	int getTabUnselectedIcon();
}
