/*
 * Plain lottery entry record with id, name, sort, icon, type, URL, flag, a blocking-time number
 * and two boolean flags.
 */
package com.ixnetro.lot.model;

/**
 * @Description 背包彩种数据
 */

public class LotteryUrlModel {
    public int lotteryId;
    public String name;
    public int sort;
    public String icon;
    public String type;
    public String URL;
    public String flag;
    public int distanceBlockingTime;
    public boolean showInHomePage;
    public boolean enabled;
}
