/*
 * Checks that DebouncedClickListener passes the first click and drops later ones until
 * MIN_CLICK_INTERVAL has passed, with the main looper's clock moved by idleFor as its time source.
 */
package com.ixnetro.base;

import android.app.Application;
import android.view.View;

import com.ixnetro.base.click.DebouncedClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebouncedClickListenerTest {
    private int clicks;

    @Test
    public void repeatClicksWithinTheWindowAreDropped() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                clicks++;
            }
        });

        view.performClick();
        view.performClick();
        assertEquals(1, clicks);

        // MIN_CLICK_INTERVAL - 100 ms after the first click is still inside the window, so this
        // click is dropped too.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DebouncedClickListener.MIN_CLICK_INTERVAL - 100));
        view.performClick();
        assertEquals(1, clicks);

        // MIN_CLICK_INTERVAL + 50 ms have now passed since the accepted click but only 150 ms
        // since the dropped one, and the click goes through; so the window counts from the last
        // accepted click.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        view.performClick();
        assertEquals(2, clicks);
    }
}
