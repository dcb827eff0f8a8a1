/*
 * Bean for one transfer record row: source and target platform names, change time, amount and an
 * int status, each reached through a getter and setter pair.
 */
package com.ixnetro.lot.model;

public class TransferRecordItemModel {
    private String fromPlatformName;    //转出平台
    private String toPlatformName;     //转入平台
    private String changeTime;      //时间
    private double changeMoney;     //转账情况

    /**
     * Status is a bare int with no mapping here, so its meaning comes from whoever fills and reads
     * it. When unset it is 0.
     */
    private int status;

    public String getFromPlatformName() {
        return fromPlatformName;
    }

    public void setFromPlatformName(String fromPlatformName) {
        this.fromPlatformName = fromPlatformName;
    }

    public String getToPlatformName() {
        return toPlatformName;
    }

    public void setToPlatformName(String toPlatformName) {
        this.toPlatformName = toPlatformName;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public double getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(double changeMoney) {
        this.changeMoney = changeMoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
