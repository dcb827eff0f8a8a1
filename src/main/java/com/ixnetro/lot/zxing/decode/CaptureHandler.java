package com.ixnetro.lot.zxing.decode;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixnetro.lot.zxing.CaptureActivity;
import com.ixnetro.lot.zxing.camera.CameraManager;

/**
 * Drives the scan: asks the camera for a preview frame, decodes the part inside the scan box on a
 * worker thread, and either hands a found code to the screen or asks for the next frame.
 */
@SuppressWarnings("deprecation")
public class CaptureHandler extends Handler implements Camera.PreviewCallback {

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    /**
     * Longest side of the centre square decoded while the screen has no scan box yet.
     */
    private final int maxFrameSide;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile boolean running = true;

    public CaptureHandler(CaptureActivity activity, CameraManager cameraManager, int maxFrameSide) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        this.maxFrameSide = maxFrameSide;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = cameraManager.getCameraResolution();
        if (!running || data == null || size == null) {
            return;
        }
        decodeHandler.post(() -> decode(data, size.width, size.height));
    }

    private void decode(byte[] data, int width, int height) {
        Rect rect = activity.getCropRect();
        if (rect == null || rect.right > width || rect.bottom > height) {
            int side = Math.min(maxFrameSide, Math.min(width, height));
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            rect = new Rect(left, top, left + side, top + side);
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame.
        } finally {
            reader.reset();
        }
        final Result found = result;
        post(() -> {
            if (!running) {
                return;
            }
            if (found != null) {
                activity.handleDecode(found);
            } else {
                cameraManager.requestPreviewFrame(this);
            }
        });
    }

    /**
     * Stops the preview and the decode thread, waiting for a frame being decoded to finish.
     */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }
}
