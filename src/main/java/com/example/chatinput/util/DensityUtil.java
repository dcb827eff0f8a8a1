package com.example.chatinput.util;

import android.content.Context;
import android.media.AudioManager;

import java.util.Locale;

/**
 * Sizes, times and the send sound of the input bar.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dp2px(context, dip);
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 15000 gives "00:15".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Plays the system's short sound for a sent message.
     */
    public static void playSendSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
        }
    }
}
