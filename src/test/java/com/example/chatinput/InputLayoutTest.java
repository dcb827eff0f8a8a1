/*
 * Robolectric tests of InputLayout placed in a plain Activity. setUp attaches the layout and
 * records the send and record callbacks as strings in events, so each test can check exactly what
 * reached the listener. The tests cover sending typed text, inserting an emoji from the first
 * emotion page, and dropping a voice press that is too short.
 */
package com.example.chatinput;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.example.chatinput.emotion.EmotionGridAdapter;
import com.example.chatinput.keyboard.StateCallback;
import com.example.chatinput.voice.VoiceButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputLayoutTest {

    private InputLayout inputLayout;
    private EditText editText;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before InputLayout is built, so its views are created under this theme.
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        inputLayout = new InputLayout(activity);
        activity.setContentView(inputLayout);
        inputLayout.setInputListener(new StateCallback() {
            @Override public void onSendClick(String text) { events.add("send:" + text); }
            @Override public void onRecordFinished(long duration, String path) { events.add("record"); }
            @Override public void onBrushClick() { }
            @Override public void onEnabledChanged(boolean enabled) { }
            @Override public void onKeyboardChanged(boolean keyboardShown) { }
            @Override public void onMentionKeyTyped() { }
        });
        editText = inputLayout.findViewById(R.id.inputEditMessage);
    }

    @Test
    public void typedTextIsSentAndCleared() {
        editText.setText("你好");
        inputLayout.findViewById(R.id.inputSend).performClick();
        // Exactly one send with the typed text, after which the field is empty.
        assertEquals("[send:你好]", events.toString());
        assertEquals("", editText.getText().toString());
    }

    @Test
    public void emojiTapInsertsIt() {
        editText.setText("hi");
        // Cursor at the end, so the emoji should land after "hi".
        editText.setSelection(2);
        inputLayout.findViewById(R.id.inputEmoji).performClick();
        // Runs the work the emoji click posted to the main looper before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = inputLayout.findViewById(R.id.vp_emotion);
        GridView firstPage = (GridView) pager.getChildAt(0);
        String emoji = ((EmotionGridAdapter) firstPage.getAdapter()).getEmoji(0);
        // A click at position 0 with a null view reaches the grid's item click listener.
        firstPage.performItemClick(null, 0, 0);
        assertTrue(emoji.length() > 0);
        assertEquals("hi" + emoji, editText.getText().toString());
    }

    @Test
    public void shortVoicePressCancels() {
        VoiceButton voiceButton = inputLayout.findViewById(R.id.inputPressSpeak);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 100 ms apart; the press is rejected with a toast, no
        // record callback fires and the button text is reset.
        voiceButton.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        voiceButton.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("录音时间过短，取消发送", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        assertEquals("按住 说话", voiceButton.getText().toString());
    }
}
