/*
 * Base class for one entry of the more panel. It holds a title and a drawable id for display, plus
 * the Activity and an optional StateCallback for subclasses. A helper posts an InputData with
 * action "hideInput" on the default EventBus.
 */
package com.example.chatinput.more;

import android.app.Activity;
import android.support.annotation.DrawableRes;

import com.example.chatinput.InputData;
import com.example.chatinput.keyboard.StateCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 更多面板执行有效的基类
 */
public abstract class MoreAction {
    private String title;
    @DrawableRes
    private int iconRes;
    protected StateCallback callback;
    protected Activity activity;

    public MoreAction(Activity activity, String title, int iconRes) {
        this.activity = activity;
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setInputListener(StateCallback callback) {
        this.callback = callback;
    }

    /**
     * MorePagerAdapter calls this on every cell tap; subscribers on the default bus receive the
     * event.
     */
    protected void postHideInputEvent(){
        InputData data = new InputData();
        data.action = "hideInput";
        EventBus.getDefault().post(data);
    }

    /**
     * Equality is by title alone, so actions of different subclasses or icons with the same title
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof MoreAction) {
            return ((MoreAction) obj).title.equals(title);
        }
        return false;
    }
}
