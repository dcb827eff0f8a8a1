/*
 * Chat input bar that switches between a text field and a voice button, and between the soft
 * keyboard and a panel below that shows either the emoji page or the more-actions page. Clicks,
 * touches, text changes and focus changes are all handled here; the view toggles visibility and
 * forwards sends, @ mentions, brush and lock taps, and keyboard changes to the StateCallback. The
 * panel height is learned from the layout bottom shrinking when the keyboard opens, then saved.
 * Several hide and focus steps are posted with a 500 ms delay instead of running at once.
 */
package com.example.chatinput;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chatinput.emotion.EmotionLayout;
import com.example.chatinput.keyboard.StateCallback;
import com.example.chatinput.more.MoreAction;
import com.example.chatinput.more.MoreLayout;
import com.example.chatinput.util.InputMethodUtils;
import com.example.chatinput.voice.VoiceButton;
import com.example.chatinput.widget.SpEditText;

import java.util.List;

public class InputLayout extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

    private SpEditText editText;
    private ImageView voiceIcon;
    private ImageView emojiIcon;
    private ImageView moreIcon;
    private ImageView brushTab;
    private ImageView lockTab;
    private TextView sendButton;
    private VoiceButton voiceButton;
    private FrameLayout container;
    private EmotionLayout emotionLayout;
    private MoreLayout moreLayout;
    private @ColorInt int blueColor;
    private boolean voiceMode = false;
    /**
     * Flipped by every updateEmojiIcon call; when true, the next update shows the keyboard icon.
     */
    private boolean emojiMode = true;
    /**
     * Set after the first measured keyboard height is saved, so later layouts never overwrite it.
     */
    private boolean heightSaved;
    private StateCallback inputListener;
    /**
     * Layout bottoms tracked across onLayout calls: maxBottom while the keyboard is hidden,
     * minBottom while it is shown; their difference is the keyboard height.
     */
    private int lastBottom, minBottom, maxBottom;

    /**
     * Kept as a single instance so showContainer can cancel a pending delayed hide through
     * removeCallbacks.
     */
    private Runnable hideContainerTask = new Runnable() {
        @Override
        public void run() {
            hideContainer();
        }
    };

    private Runnable focusEditTask = new Runnable() {
        @Override
        public void run() {
            editText.requestFocus();
        }
    };

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    // init views
    private void initView() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(new LayoutParams(-1, -2));
        inflate(getContext(), R.layout.input_layout, this);

        findViews();
    }

    private void findViews() {
        voiceIcon = findViewById(R.id.inputVoice);
        sendButton = findViewById(R.id.inputSend);
        emojiIcon = findViewById(R.id.inputEmoji);
        moreIcon = findViewById(R.id.inputMore);

        editText = findViewById(R.id.inputEditMessage);
        voiceButton = findViewById(R.id.inputPressSpeak);
        container = findViewById(R.id.inputContainer);
        emotionLayout = findViewById(R.id.inputEmojiLayout);
        moreLayout = findViewById(R.id.inputMoreLayout);

        brushTab = findViewById(R.id.chatTabBrush);
        lockTab = findViewById(R.id.lockUnlockTab);

        voiceIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        brushTab.setOnClickListener(this);
        lockTab.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        editText.setOnTouchListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);

        blueColor = ContextCompat.getColor(getContext(), R.color.chat_blue);
        setupKeyReact();

        emotionLayout.attachEditText(editText);
        // The panel starts at the height InputMethodUtils reports; onLayout replaces it once a
        // real keyboard height is measured.
        setContainerHeight(InputMethodUtils.getKeyboardHeight(getContext()));
        // voiceMode is false here, so the text field is shown and voiceMode becomes true, ready
        // for the first toggle.
        setInputSpeakLayout(voiceMode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.inputEmoji) {
            // When the voice icon is visible, return to the text field first;
            // setInputSpeakLayout(false) then leaves voiceMode true.
            if (isVoiceIconVisible()) {
                voiceMode = false;
                setInputSpeakLayout(false);
            }

            // A second emoji tap while the emoji page is open goes back to the keyboard; otherwise
            // the panel opens on the emoji page.
            if (isContainerShowing() && isEmotionShowing()) {
                showKeyboard();
            } else {
                showContainer();
                setContainerLayout(true);
            }
            focusEditText();
            updateEmojiIcon();
        } else if (id == R.id.inputVoice) {
            // Resets the emoji icon before toggleVoice switches modes.
            closeEmotion();
            toggleVoice();
        } else if (id == R.id.inputSend) {
            String text = editText.getText().toString();
            if (inputListener != null) {
                inputListener.onSendClick(text);
            }
            // The field is cleared even when no listener is set.
            editText.setText("");
        } else if (id == R.id.inputMore) {
            if (isVoiceIconVisible()) {
                voiceMode = false;
                setInputSpeakLayout(false);
            }

            closeEmotion();
            // A second tap on more while its page is open goes back to the keyboard, keeping focus
            // only if InputMethodUtils reports the keyboard active.
            if (isContainerShowing() && isMoreShowing()) {
                showKeyboard();
                if (InputMethodUtils.isKeyboardActive(editText)) {
                    focusEditText();
                } else {
                    clearEditFocus();
                }
            } else {
                showContainer();
                setContainerLayout(false);
                clearEditFocus();
            }
        } else if (id == R.id.chatTabBrush) {
            if (inputListener != null) {
                inputListener.onBrushClick();
            }
        } else if (id == R.id.lockUnlockTab) {
            // The lock tab's selected state is the toggle, and the new state goes to the listener.
            v.setSelected(!v.isSelected());
            if (inputListener != null) {
                inputListener.onEnabledChanged(v.isSelected());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tapping the text field while the panel is open restores the emoji icon and hides the
        // panel after 500 ms; returning false lets the EditText still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isContainerShowing()) {
                closeEmotion();
                container.postDelayed(hideContainerTask, 500);
            }
        }
        return false;
    }

    /**
     * Setting false and then updating shows the emoji icon and leaves emojiMode true, so the next
     * update shows the keyboard icon.
     */
    private void closeEmotion() {
        emojiMode = false;
        updateEmojiIcon();
    }

    private void updateEmojiIcon() {
        emojiIcon.setImageResource(emojiMode ? R.drawable.ic_chat_keyboard : R.drawable.ic_chat_emo);
        // The flip comes after use, so consecutive calls alternate the two icons.
        emojiMode = !emojiMode;
    }

    private void showKeyboard() {
        InputMethodUtils.showKeyboard(editText);
        // The panel hides half a second after the keyboard is requested.
        container.postDelayed(hideContainerTask, 500);
    }

    private void setContainerLayout(boolean emotion) {
        if (emotion) {
            emotionLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
        } else {
            emotionLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setInputMoreLayoutVisibility(int state) {
        moreIcon.setVisibility(state);
    }

    private void toggleVoice() {
        // voiceMode is the target mode: true switches to voice and drops the keyboard, false
        // returns to text with the keyboard and focus.
        if (voiceMode) {
            dismissKeyboard();
        } else {
            setSendVisible(false);
            showKeyboard();
            focusEditText();
        }
        setInputSpeakLayout(voiceMode);
    }

    private void setInputSpeakLayout(boolean voice) {
        if (voice) {
            voiceButton.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            voiceIcon.setImageResource(R.drawable.ic_chat_keyboard);
        } else {
            voiceButton.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            voiceIcon.setImageResource(R.drawable.ic_chat_voice);
        }

        // voiceMode holds the mode the next toggle switches to
        voiceMode = !voice;
    }

    private boolean isMoreShowing() {
        return moreLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isEmotionShowing() {
        return emotionLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isContainerShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    private boolean isVoiceIconVisible() {
        return voiceIcon.getVisibility() == View.VISIBLE;
    }

    // show/hide container
    private void showContainer() {
        // Cancels any pending delayed hide, which would otherwise close the panel just opened.
        container.removeCallbacks(hideContainerTask);
        // ADJUST_NOTHING keeps the window from resizing while the keyboard closes and the panel
        // takes its place; hideContainer restores ADJUST_RESIZE. The cast requires this view's
        // context to be an Activity.
        InputMethodUtils.setSoftInputMode((Activity) getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        container.setVisibility(View.VISIBLE);
        InputMethodUtils.hideKeyboard(editText);
    }

    private void hideContainer() {
        if (isContainerShowing()) {
            container.setVisibility(View.GONE);
            InputMethodUtils.setSoftInputMode((Activity) getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Skips the layout request when the height is unchanged; with no layout params nothing is
        // set.
        if (params != null && params.height != height) {
            params.height = height;
            container.setLayoutParams(params);
        }
    }

    private void focusEditText() {
        editText.postDelayed(focusEditTask, 500);
    }

    private void clearEditFocus() {
        editText.clearFocus();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean keyboardShown = false;

        // A bottom larger than the last is taken as the keyboard closing, any other (equal
        // included) as opening. Example: bottoms 1800 then 1000 give maxBottom 1800, minBottom
        // 1000 and a keyboard height of 800.
        if (lastBottom < b) {  // bigger, keyboard hidden
            maxBottom = b;
        } else { // smaller, keyboard shown
            minBottom = b;
            keyboardShown = true;
        }

        // Reported on every layout pass, even when the bottom did not change.
        if (inputListener != null) {
            inputListener.onKeyboardChanged(keyboardShown);
        }

        if (minBottom > 0 && lastBottom > 0) { // keyboard is actived
            int keyboardHeight = maxBottom - minBottom;
            // Only the first positive measurement is saved and applied to the panel.
            if (keyboardHeight > 0 && !heightSaved) {
                InputMethodUtils.saveKeyboardHeight(keyboardHeight, getContext());
                setContainerHeight(keyboardHeight);
                heightSaved = true;
            }
        }

        lastBottom = b; // last state
    }

    // setup @ React
    private void setupKeyReact() {
        // Only @ is watched; typing it calls onMentionKeyTyped, and other keys are ignored.
        editText.setReactKeys(new String[]{"@"});
        editText.setKeyReactListener((key) -> {
            switch (key) {
                case "@" :
                    if (inputListener != null) {
                        inputListener.onMentionKeyTyped();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Send replaces the more icon whenever the field has text.
        setSendVisible(text.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        // Losing focus hides send even when text is typed.
        if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
            setSendVisible(true);
        } else {
            setSendVisible(false);
        }
    }

    // show/hide send button
    private void setSendVisible(boolean visible) {
        sendButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Send and more share a slot: each call shows one and hides the other.
        moreIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    // interface methods
    public void dismissKeyboard() {
        InputMethodUtils.hideKeyboard(editText);
        // Posted with no delay, so the panel hides on a later message-loop pass rather than at
        // once.
        container.postDelayed(hideContainerTask, 0);
    }

    public boolean isKeyboardShown() {
        return InputMethodUtils.isKeyboardActive(editText);
    }

    public void setInputListener(StateCallback inputListener) {
        this.inputListener = inputListener;
        // voiceButton shares the same listener; call this before setMoreActions, which copies the
        // current listener into each action.
        voiceButton.setInputListener(this.inputListener);
    }

    public void setVoiceIconVisible(boolean visible) {
        voiceIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMoreActions(List<MoreAction> actions) {
        // Each action gets the listener held at this moment; a later setInputListener does not
        // reach them.
        for (int i = 0; i < actions.size(); i++) {
            MoreAction action = actions.get(i);
            action.setInputListener(this.inputListener);
        }
        moreLayout.setActions(actions);
    }

    public boolean hideContainerIfShown() {
        // Returns true only when the panel was open and has now been hidden.
        if (isContainerShowing()) {
            hideContainer();
            return true;
        }
        return false;
    }

    public void hideLockTabs() {
        brushTab.setVisibility(View.GONE);
        lockTab.setVisibility(View.GONE);
    }

    public void setInputText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text.
        editText.setSelection(editText.getText().length());
    }

    public void addSpan(String text, Object data) {
        editText.insertSpan(text, 0, data, null);
    }

    public SpEditText.SpanData[] getSpanData() {
        return editText.getSpDatas();
    }

    /**
     * 设置输入EditText长度限制
     *
     * @param enable 是否限制
     * @param length 最大长度
     */
    public void setLengthLimit(boolean enable, int length) {
        // When enable is false the existing filters stay; when true this single length filter
        // replaces any earlier ones.
        if (enable) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }
}
