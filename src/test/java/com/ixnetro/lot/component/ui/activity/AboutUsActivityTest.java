/*
 * Starts AboutUsActivity under Robolectric and checks the text in tv_about_us: it must contain the
 * app_name string and must no longer contain the lottery_platform_name placeholder.
 */
package com.ixnetro.lot.component.ui.activity;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.ixnetro.lot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "About us" shows the bundled text with the platform's name in place of its placeholder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutUsActivityTest {

    @Test
    public void showsAssetTextWithAppName() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.tv_about_us);
        // The text may be filled in after setup, so the loop waits up to 5 s, idling the main
        // looper every 20 ms. If the text never fills, the assertions below fail on the empty
        // text.
        long deadline = System.currentTimeMillis() + 5000;
        while (text.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = text.getText().toString();
        assertTrue(shown, shown.contains(activity.getString(R.string.app_name)));
        assertFalse(shown.contains("lottery_platform_name"));
    }
}
