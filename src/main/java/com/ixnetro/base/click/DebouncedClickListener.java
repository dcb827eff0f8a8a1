package com.ixnetro.base.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes on a click only when the previous one passed on lies at least
 * MIN_CLICK_INTERVAL ms back; quicker repeat clicks are dropped.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final long MIN_CLICK_INTERVAL = 800L;

    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    protected abstract void onDebouncedClick(View v);
}
