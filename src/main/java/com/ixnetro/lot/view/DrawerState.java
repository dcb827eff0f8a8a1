/*
 * Names three states for two drawers. A variable of this type holds one value, so it cannot record
 * both drawers as open.
 */
package com.ixnetro.lot.view;

/**
 * 左右抽屉状态枚举
 */
public enum DrawerState {
    LEFTOPEN,RIGHTOPEN,CLOSE;
}
