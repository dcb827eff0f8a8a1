/*
 * Turns a press-and-hold on the button into a voice recording, with a popup that shows level,
 * elapsed time and a hint. A touch-down starts the recorder, moves switch between a send zone and
 * a cancel zone, and the release either sends, cancels or discards a too-short clip. The view tag
 * carries the gesture state shared by the touch handler and the recorder callbacks: "1" means
 * recording and will send, "2" means recording and will cancel, and "3" means the gesture is over.
 * The finished clip's duration and path go to the registered StateCallback.
 */
package com.example.chatinput.voice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chatinput.R;
import com.example.chatinput.keyboard.StateCallback;
import com.example.chatinput.util.DensityUtil;
import com.example.chatinput.util.PopupHelper;
import com.example.chatinput.util.VoiceRecorder;

public class VoiceButton extends AppCompatTextView {

    /**
     * Wall-clock time of the last touch-down, used on release to reject clips under 600 ms.
     */
    private long recordStartTime;
    private VoiceRecorder voiceRecorder;
    private PopupHelper recordPopup;
    private ImageView recordIcon;
    private TextView recordTime;
    private TextView recordText;
    private StateCallback inputListener;

    public VoiceButton(Context context) {
        this(context, null);
    }

    public VoiceButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setText("按住 说话");
        setBackgroundResource(R.drawable.im_message_import);

        voiceRecorder = new VoiceRecorder();

        View view = View.inflate(getContext(), R.layout.layout_microphone, null);
        recordPopup = new PopupHelper(getContext(), view);

        recordIcon = view.findViewById(R.id.iv_recording_icon);
        recordTime = view.findViewById(R.id.tv_recording_time);
        recordText = view.findViewById(R.id.tv_recording_text);

        voiceRecorder.setRecorderListener(new VoiceRecorder.RecorderListener() {
            @Override
            public void onProgress(double maxAmplitude, long duration) {
                // Maps the amplitude onto the drawable level, so an amplitude of 50 gives 3000 +
                // 6000 * 50 / 100 = 6000.
                recordIcon.getDrawable().setLevel((int) (3000.0 + 6000.0 * maxAmplitude / 100.0));
                recordTime.setText(DensityUtil.formatTime(duration));
                // Once 15000 ms is reached the recording ends here without waiting for the finger.
                // Setting tag "3" makes the later ACTION_UP and ACTION_MOVE events return early.
                if (duration >= 15 * 1000) {//当录制时长超过阈值时，自动发送语音消息，然后放开手指，不再录制
                    recordPopup.dismiss();
                    recordTime.setText(DensityUtil.formatTime(duration));

                    // A finger still in the cancel zone at the limit discards the clip instead of
                    // sending it.
                    if ("2".equals(getTag())) {
                         /*取消录音*/
                        voiceRecorder.cancelRecording();
                    } else {
                        voiceRecorder.stopRecording();
                        DensityUtil.playSendSound(getContext());
                    }
                    setText("按住 说话");
                    setTag("3");
                    setBackgroundResource(R.drawable.im_message_import);
                }
            }

            @Override
            public void onRecordFinished(long duration, String path) {
                // Resets the popup timer before handing the result on; with no listener set, the
                // clip is not delivered anywhere.
                recordTime.setText(DensityUtil.formatTime(0));
                if (inputListener != null) {
                    inputListener.onRecordFinished(duration, path);
                }
            }


            @Override
            public void onRecordCancelled() {
                // Restores the idle look after any cancel, including the short-clip and
                // cancel-zone paths in onTouchEvent.
                setText("按住 说话");
                setTag("3");
                setBackgroundResource(R.drawable.im_message_import);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                recordStartTime = System.currentTimeMillis();
                recordPopup.show(this, Gravity.CENTER, 0, 0);
                setText("松开 发送");
                setBackgroundResource(R.drawable.im_message_press_import);
                recordText.setText("手指上滑，取消发送");
                recordText.setBackgroundResource(0);
                recordIcon.setImageResource(R.drawable.record_microphone);
                // Tag "1" arms the send path until a move into the cancel zone or an auto-stop
                // changes it.
                setTag("1");
                voiceRecorder.startRecording(getContext());
                break;
            }
            case MotionEvent.ACTION_UP: {
                recordPopup.dismiss();
                // The 15-second limit has already stopped the recorder, so the release only closes
                // the popup.
                if ("3".equals(getTag())) {
                    break;
                }
                // Example: a release 400 ms after touch-down is under 600, so the clip is dropped
                // even when the finger is in the send zone.
                if (System.currentTimeMillis() - recordStartTime < 600) {
                    Toast.makeText(getContext(), "录音时间过短，取消发送", Toast.LENGTH_SHORT).show();
                    voiceRecorder.cancelRecording();
                } else if ("2".equals(getTag())) {
                    voiceRecorder.cancelRecording();
                } else {
                    voiceRecorder.stopRecording();
                    DensityUtil.playSendSound(getContext());
                }
                setText("按住 说话");
                setTag("3");
                setBackgroundResource(R.drawable.im_message_import);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if ("3".equals(getTag())) {
                    break;
                }
                setBackgroundResource(R.drawable.im_message_press_import);
                if (isOutside(x, y)) {
                    setText("松开，取消");
                    recordText.setText("松开手指，取消发送");
                    recordText.setBackgroundResource(R.drawable.im_message_cancel_import);
                    recordIcon.setImageResource(R.drawable.record_cancel);
                    setTag("2");
                } else {
                    setText("松开 发送");
                    recordText.setText("手指上滑，取消发送");
                    recordText.setBackgroundResource(0);
                    recordIcon.setImageResource(R.drawable.record_microphone);
                    setTag("1");
                }
                break;
            }
        }

        // Returning true for every action keeps this view receiving the MOVE and UP events that
        // follow the DOWN.
        return true;
    }

    private boolean isOutside(int x, int y) {
        // The cancel zone is anything left or right of the view, or more than 40 dp above its top
        // or below its bottom. For example, y equal to minus 50 dp in pixels is outside, while
        // minus 30 dp is not.
        return x < 0 || x > getWidth() || y < -DensityUtil.dipToPx(getContext(), 40) || y > getHeight() + DensityUtil.dipToPx(getContext(), 40);
    }

    public void setInputListener(StateCallback inputListener) {
        this.inputListener = inputListener;
    }

}
