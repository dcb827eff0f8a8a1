package com.example.chatinput.keyboard;

/**
 * Events of the input bar for the screen that hosts it.
 */
public interface StateCallback {

    /**
     * The send button was tapped with this text.
     */
    void onSendClick(String text);

    /**
     * A voice message was recorded to path, lasting duration ms.
     */
    void onRecordFinished(long duration, String path);

    void onBrushClick();

    /**
     * The lock tab was toggled; enabled is its new selected state.
     */
    void onEnabledChanged(boolean enabled);

    /**
     * Reported on every layout pass; keyboardShown is true when the bar moved up (keyboard shown).
     */
    void onKeyboardChanged(boolean keyboardShown);

    /**
     * The user typed "@".
     */
    void onMentionKeyTyped();
}
