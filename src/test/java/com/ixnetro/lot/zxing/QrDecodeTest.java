package com.ixnetro.lot.zxing;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixnetro.lot.zxing.decode.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNull;

/**
 * The scan screen's picture path when the picture holds no code: nothing is decoded, so the screen
 * shows "未发现二维码" and stays open (a picture with a code is the main screen's scan test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrDecodeTest {

    @Test
    public void aPictureWithoutACodeDecodesToNothing() throws Exception {
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(ImageUtils.decodeQRCode(blank));
    }
}
