package com.example.chatinput.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers and the stored keyboard height.
 */
public class InputMethodUtils {

    private static final String PREFS_NAME = "chat_input";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    private static final int DEFAULT_KEYBOARD_HEIGHT_DP = 260;

    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = manager(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * @return true if a shown keyboard was hidden
     */
    public static boolean hideKeyboard(View view) {
        InputMethodManager imm = manager(view);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Whether the keyboard is attached to this view.
     */
    public static boolean isKeyboardActive(View view) {
        InputMethodManager imm = manager(view);
        return imm != null && imm.isActive(view);
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = decorView.getRootView().getHeight();
        return height > 0 && height - rect.bottom > height / 4;
    }

    public static void setSoftInputMode(Activity activity, int mode) {
        activity.getWindow().setSoftInputMode(mode);
    }

    public static void saveKeyboardHeight(int height, Context context) {
        prefs(context).edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    /**
     * The last saved height, or 260 dp before any was saved.
     */
    public static int getKeyboardHeight(Context context) {
        return prefs(context).getInt(KEY_KEYBOARD_HEIGHT, DensityUtil.dp2px(context, DEFAULT_KEYBOARD_HEIGHT_DP));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
