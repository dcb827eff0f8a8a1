/*
 * Holds one platform's name, code, usable balance and a countdown in seconds. It has getters and
 * setters, plus a check for whether the countdown has run out.
 */
package com.ixnetro.lot.model;

public class TransferPlatformModel {

    private String platformName;//平台名称
    private double canUsingMoney = 0.00;//可用余额
    private String platformCode;//平台编码
    private int countdown = 0;//倒计时（秒）

    /**
     * Returns true when countdown is zero or negative. The default of 0 therefore counts as
     * enabled, and any positive remaining second blocks it.
     */
    public boolean checkCountdownEnable(){
        return countdown <= 0;
    }


    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public double getCanUsingMoney() {
        return canUsingMoney;
    }

    public void setCanUsingMoney(double canUsingMoney) {
        this.canUsingMoney = canUsingMoney;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
