/*
 * Checks the platform picker dialog on its own under a plain Application. Three platforms are
 * shown and the picker is dragged 45 px up from its centre. The submit button must then pass row 1
 * to the listener and dismiss the dialog. The listener writes into the chosen field, which the
 * final assertions read.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixnetro.lot.R;
import com.ixnetro.lot.model.TransferPlatformModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferPlatformDialogTest {
    private TransferPlatformModel chosen;

    @Test
    public void draggingThePickerOneRowAndConfirmingHandsOverThatPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TransferPlatformModel> platforms = new ArrayList<>();
        for (String name : new String[]{"主账户", "棋牌", "电子"}) {
            TransferPlatformModel platform = new TransferPlatformModel();
            platform.setPlatformName(name);
            platforms.add(platform);
        }
        TransferPlatformDialog dialog = new TransferPlatformDialog(activity, platforms);
        // The listener only records the model; assertSame later checks that it is the very object
        // from the list.
        dialog.setOnPlatformSelectedListener(model -> chosen = model);
        dialog.show();
        // Idling the main looper runs the work posted by show() before the picker is looked up.
        shadowOf(getMainLooper()).idle();

        View picker = dialog.findViewById(R.id.picker_platform);
        picker.layout(0, 0, 400, 200); // five rows of 40px
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // Moving from y = 100 to 55 is a 45 px upward drag, a little over one 40px row.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 55, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 55, 0));

        dialog.findViewById(R.id.tv_platform_submit).performClick();
        shadowOf(getMainLooper()).idle();

        // Row 1 is 棋牌, the second element of the list.
        assertSame(platforms.get(1), chosen);
        assertFalse(dialog.isShowing());
    }
}
