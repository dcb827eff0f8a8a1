/*
 * Plain holder for one play of a category, combining the descriptive, prize and selection fields
 * seen in PlayWayDataModel and PlayWayModel with its layout rows. Unlike those classes, it
 * implements neither Parcelable nor Serializable.
 */
package com.ixnetro.lot.model;

import java.util.List;

/**
 * 同一分类下多个玩法
 * 后五 AAaaa
 */
public class PlayWayMoreModel {

    public boolean enabled;
    public String example;
    public int groupId;
    public String info;
    public String lotteryClassName;
    public String lotteryMethodName;
    public String lotterySpareMethodName = "";
    public String name; // 玩法集合名称
    public String simpleInfo;
    public int playId;
    public int lotteryId;
    public int sort;
    public double maxPrize;
    public double minPrize;

    public boolean shortcut;
    public int maxSel;
    public int minSel;
    public List<PlayWayLayoutModel> layout;
}
