/*
 * Read-only holder: only getters are exposed, so nothing in the shown code sets name or
 * switchFlag.
 */
package com.ixnetro.lot.model;

/**
 * 大厅入口开关：switchFlag 为 1 时显示 name 对应的入口
 */
public class GameSwitchModel {
    private String name;
    private int switchFlag;

    public String getName() {
        return name;
    }

    public int getSwitchFlag() {
        return switchFlag;
    }
}
