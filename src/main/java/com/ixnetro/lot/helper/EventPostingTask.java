/*
 * Countdown task that posts its SquareRange payload to the default EventBus from both the tick and
 * the finish callback, so subscribers receive the same event type either way.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.lot.event.SquareRange;

import org.greenrobot.eventbus.EventBus;

public class EventPostingTask extends CountdownTask<SquareRange> {


    public EventPostingTask(int totalSeconds, int interleaveSeconds, SquareRange payload) {
        super(totalSeconds,interleaveSeconds,payload);
    }


    @Override
    protected void onTick(SquareRange payload)
    {
        EventBus.getDefault().post(payload);
    }

    @Override
    protected void onFinish(SquareRange payload)
    {
        EventBus.getDefault().post(payload);
    }
}
