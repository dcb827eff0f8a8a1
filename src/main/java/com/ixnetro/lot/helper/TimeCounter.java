/*
 * A countdown built on CountdownTask that does nothing on each tick and posts its event to the
 * default EventBus when it finishes.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.lot.event.IntRangeAlt;

import org.greenrobot.eventbus.EventBus;

/**
 * 倒计时结束后发出事件(悬浮菜单闲置变淡)
 */
public class TimeCounter extends CountdownTask<IntRangeAlt> {

    public TimeCounter(int seconds, IntRangeAlt event) {
        super(seconds, event);
    }

    @Override
    protected void onTick(IntRangeAlt action) {
    }

    @Override
    protected void onFinish(IntRangeAlt action) {
        // Posts the same event object that was passed to the constructor.
        EventBus.getDefault().post(action);
    }

    public void stop() {
        // stop only delegates to the inherited cancel.
        cancel();
    }
}
