package com.example.chatinput.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

/**
 * Plays a short sound from res/raw once.
 */
public class AudioPlayer {

    /**
     * @param enabled the user's setting for this sound; nothing plays when it is off
     */
    public void play(Context context, @RawRes int rawRes, boolean enabled) {
        if (!enabled) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
