/*
 * Plays the beep and vibration for a read code. The tone generator is made on the first call and
 * kept until close releases it, and both methods are synchronized so they can't interleave on that
 * shared generator.
 */
package com.ixnetro.lot.zxing.decode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * A short beep and vibration when a code has been read.
 */
public class ScanFeedback {

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public ScanFeedback(Activity activity) {
        this.activity = activity;
    }

    public synchronized void feedback() {
        try {
            if (toneGenerator == null) {
                // If creating the generator or starting the tone throws, the catch below swallows
                // it and the vibration still runs.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // No audio output: vibrate only.
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Nulled so a later feedback call builds a new generator instead of using a released
            // one.
            toneGenerator = null;
        }
    }
}
