/*
 * Abstract menu entry with a name and a drawable icon; subclasses supply onClick, which
 * GameFloatingMenuLayout runs before it closes the menu.
 */
package com.ixnetro.lot.view.menu;

import android.support.annotation.DrawableRes;

/**
 * 主選單列表項
 */
public abstract class MenuItem {

    private String name;
    @DrawableRes
    private int iconRes;

    public MenuItem(String name, @DrawableRes int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public abstract void onClick();
}
