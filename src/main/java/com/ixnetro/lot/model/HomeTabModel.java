/*
 * Read-only tab data with getters only. HomeTabLayout shows platformName as the tab text and
 * passes platformType and platformCode to its listener.
 */
package com.ixnetro.lot.model;

/**
 * 首页热门游戏标签：平台名称、类型（lottery 为彩票）与平台编码
 */
public class HomeTabModel {
    private String platformName;
    private String platformType;
    private String platformCode;

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getPlatformCode() {
        return platformCode;
    }
}
