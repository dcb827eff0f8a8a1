/*
 * Runs a camera scan screen that returns a decoded code string to its caller, either from live
 * camera frames or from a picked gallery image. onResume builds a fresh CameraManager and opens
 * the camera as soon as both a surface and the camera permission exist, whichever of onResume,
 * surfaceCreated or onRequestPermissionsResult sees that last. After opening, updateCropRect maps
 * the overlay frame of ScanBoxView into camera-resolution coordinates for getCropRect. Live
 * decodes arrive in handleDecode, and every success path ends in returnResult, which sets
 * RESULT_OK and finishes. onPause tears down in reverse: decode handler, timers and feedback, then
 * the camera driver.
 */
package com.ixnetro.lot.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.ResultRequester;
import com.ixnetro.lot.zxing.camera.CameraManager;
import com.ixnetro.lot.zxing.decode.CaptureHandler;
import com.ixnetro.lot.zxing.decode.ImageUtils;
import com.ixnetro.lot.zxing.decode.ScanFeedback;
import com.ixnetro.lot.zxing.decode.InactivityTimer;
import com.google.zxing.Result;

import java.io.IOException;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private CaptureHandler captureHandler;
    private CameraManager cameraManager;
    private SurfaceView surfaceView = null;
    private ScanBoxView scanBoxView = null;
    /**
     * hasSurface tracks whether the preview surface currently exists; resumed is true only between
     * onResume and onPause, so a late permission grant does not open the camera while paused.
     */
    private boolean hasSurface = false;
    private boolean resumed = false;
    private InactivityTimer inactivityTimer;
    private ScanFeedback scanFeedback;

    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        scanBoxView = (ScanBoxView) findViewById(R.id.capture_crop_view_v);
        findViewById(R.id.btn_close).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_photo).setOnClickListener(v -> pickImage());
        inactivityTimer = new InactivityTimer(this);
        scanFeedback = new ScanFeedback(this);
    }

    /**
     * Opens the system image picker and decodes the chosen image off the main thread; only a
     * non-empty decode finishes the activity with a result, while an empty one shows a toast and
     * keeps scanning.
     */
    public void pickImage() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        ResultRequester requester = new ResultRequester(this);
        requester.startForResult(photoPickerIntent, new ResultRequester.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // Loading and decoding a full bitmap can be slow, so it runs on a plain thread
                    // and only the UI work is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = ImageUtils
                                    .decodeUri(CaptureActivity.this, uri);
                            // When the URI cannot be decoded into a bitmap, nothing is posted and
                            // the user sees no message.
                            if (bitmap != null) {
                                final String result = ImageUtils.decodeQRCode(bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, "decodeQRCode:" + result);
                                        if (TextUtils.isEmpty(result)) {
                                            Toast.makeText(CaptureActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                                        } else {
                                            returnResult(result);
                                        }
                                    }
                                });
                            }
                        }
                    }).start();

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is created on every resume because onPause closed the previous
        // driver; captureHandler is cleared so initCamera builds a handler bound to this new
        // manager.
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        resumed = true;
        // If the surface survived the pause, the camera can open now; otherwise opening waits for
        // surfaceCreated through the registered callback.
        if (hasSurface) {
            initCamera(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        // The decode handler is stopped before closeDriver so no decode work is still using the
        // camera when it closes.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        scanFeedback.close();
        cameraManager.closeDriver();
        // While a surface exists the callback stays registered, so surfaceDestroyed can still
        // reset hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Entry point for a decoded frame: it resets the inactivity timer, plays the scan feedback,
     * then either returns the text or toasts that it is empty.
     */
    public void handleDecode(Result rawResult) {
        inactivityTimer.onActivity();
        scanFeedback.feedback();
        handleScanText(rawResult.getText());
    }

    /**
     * @param holder The surface object which the camera will draw preview frames into.
     */
    private void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returning early leaves the existing camera and handler untouched when a second path
        // reaches initCamera.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 must match onRequestPermissionsResult, which calls initCamera again
            // once the permission is granted while resumed; otherwise onResume or surfaceCreated does.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            try {
                cameraManager.open(holder);
                // The handler survives repeat calls and is rebuilt only after onResume or onPause
                // clears it.
                if (captureHandler == null) {
                    captureHandler = new CaptureHandler(this, cameraManager, 768);
                }
                // The crop rect needs the camera resolution, so it can only be computed after open
                // succeeds.
                updateCropRect();
            } catch (IOException ioe) {
                Log.w(TAG, ioe);
                showCameraError();
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected error initializing camera", e);
                showCameraError();
            }
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Camera error");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Stays null until the first successful camera open has run updateCropRect.
     */
    public Rect getCropRect() {
        return cropRect;
    }

    private Rect cropRect = null;

    /**
     * set crop frame.
     */
    private void updateCropRect() {
        // The resolution height is passed as the first argument of calcCropRect and the width as
        // the second.
        int height = cameraManager.getCameraResolution().height;
        int width = cameraManager.getCameraResolution().width;
        cropRect = scanBoxView.calcCropRect(height, width);
    }

    /**
     * 处理扫描结果
     *
     * @param text 扫描结果
     */
    private void handleScanText(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getString(R.string.qcode_empty));
        } else {
            returnResult(text);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2) {
            // Only the first grant result is checked, since exactly one permission is requested; a
            // denial leaves the camera closed with just a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (resumed && hasSurface) {
                    initCamera(surfaceView.getHolder());
                }
            } else {
                ToastUtils.show("Permission Denied");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The caller reads the code from the extra keyed intent_key_result_success.
     */
    private void returnResult(String code) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("intent_key_result_success", code);
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }
}
