package com.ixnetro.lot.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera into the scan screen's preview surface and hands single preview frames to
 * the decoder.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private final Context context;
    private Camera camera;
    private Camera.Size resolution;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        resolution = parameters.getPreviewSize();
        camera.startPreview();
        previewing = true;
    }

    /**
     * Size of the preview frames, known once the camera is open.
     */
    public synchronized Camera.Size getCameraResolution() {
        return resolution;
    }

    /**
     * Asks for the next preview frame to go to callback.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
