/*
 * Sets up a TextView that, through every constructor, turns off focusable-in-touch-mode so a tap
 * does not move focus onto it.
 */
package com.example.chatinput.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

public class GifTextView extends TextView {
    private ArrayList<Object> gifs = null;

    /**
     * Suppresses lint's API-level warnings for each constructor.
     */
    @SuppressLint("NewApi")
    public GifTextView(Context context) {
        super(context);
        this.setFocusableInTouchMode(false);
    }

    @SuppressLint("NewApi")
    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusableInTouchMode(false);
    }

    @SuppressLint("NewApi")
    public GifTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusableInTouchMode(false);
    }
}
