/*
 * Describes one balance transfer between two platforms: an amount, plus a name and a short code
 * for each side. The fields are read and written through plain getters and setters. No setter
 * checks its value.
 */
package com.ixnetro.lot.model;

public class AmountTransferModel {

    //changeMoney:转出或转入的金额
    private double changeMoney;
    //fromPlatformName:转出平台名称 如“红利”
    private String fromPlatformName;
    //fromPlatformCode:转出平台名称英文简写
    private String fromPlatformCode;
    //toPlatformName:转入平台名称
    private String toPlatformName;
    //toPlatformCode:转入平台名称英文简写
    private String toPlatformCode;

    public double getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(double changeMoney) {
        this.changeMoney = changeMoney;
    }

    public String getFromPlatformName() {
        return fromPlatformName;
    }

    public void setFromPlatformName(String fromPlatformName) {
        this.fromPlatformName = fromPlatformName;
    }

    public String getFromPlatformCode() {
        return fromPlatformCode;
    }

    public void setFromPlatformCode(String fromPlatformCode) {
        this.fromPlatformCode = fromPlatformCode;
    }

    public String getToPlatformName() {
        return toPlatformName;
    }

    public void setToPlatformName(String toPlatformName) {
        this.toPlatformName = toPlatformName;
    }

    public String getToPlatformCode() {
        return toPlatformCode;
    }

    public void setToPlatformCode(String toPlatformCode) {
        this.toPlatformCode = toPlatformCode;
    }
}
