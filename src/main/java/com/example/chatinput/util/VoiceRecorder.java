package com.example.chatinput.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR file in the app's cache, reporting the level and the elapsed time
 * every 100 ms while it runs.
 */
public class VoiceRecorder {

    private static final long PROGRESS_INTERVAL = 100;

    private MediaRecorder mediaRecorder;
    private File file;
    private long startTime;
    private RecorderListener recorderListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            if (recorderListener != null) {
                recorderListener.onProgress(getLevel(), System.currentTimeMillis() - startTime);
            }
            // the listener may have ended the recording
            if (mediaRecorder != null) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public interface RecorderListener {
        /**
         * @param maxAmplitude the loudest level since the last call, from 0 to about 90 (dB)
         * @param duration     ms since the recording started
         */
        void onProgress(double maxAmplitude, long duration);

        void onRecordFinished(long duration, String path);

        void onRecordCancelled();
    }

    public void setRecorderListener(RecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }

    /**
     * Starts a new recording, dropping any that still runs without reporting it.
     */
    public void startRecording(Context context) {
        if (mediaRecorder != null) {
            release();
            deleteFile();
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            deleteFile();
            if (recorderListener != null) {
                recorderListener.onRecordCancelled();
            }
            return;
        }
        startTime = System.currentTimeMillis();
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    /**
     * Ends the recording and hands its file to the listener.
     */
    public void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        boolean stopped = release();
        if (!stopped) {
            deleteFile();
            if (recorderListener != null) {
                recorderListener.onRecordCancelled();
            }
            return;
        }
        if (recorderListener != null) {
            recorderListener.onRecordFinished(duration, file.getAbsolutePath());
        }
    }

    /**
     * Ends the recording and deletes its file.
     */
    public void cancelRecording() {
        if (mediaRecorder == null) {
            return;
        }
        release();
        deleteFile();
        if (recorderListener != null) {
            recorderListener.onRecordCancelled();
        }
    }

    private double getLevel() {
        int amplitude = mediaRecorder.getMaxAmplitude();
        return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
    }

    /**
     * @return false if the recorder held no valid recording (stopped too early)
     */
    private boolean release() {
        handler.removeCallbacks(progressTask);
        if (mediaRecorder == null) {
            return false;
        }
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        return stopped;
    }

    private void deleteFile() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
