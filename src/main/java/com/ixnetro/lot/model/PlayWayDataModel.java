/*
 * Describes one play method of a lottery: its class and method names, prize range, selection
 * limits, group, sort order, and its enabled and shortcut flags. It moves between components as a
 * Parcelable, with the two booleans packed into single bytes.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayWayDataModel implements Parcelable {
    public boolean enabled;
    public int groupId;
    public String lotteryClassName;
    public int lotteryId;
    public String lotteryMethodName;
    public double maxPrize;// 最大中奖金额
    public int maxSel;// 最大选择数量
    public double minPrize;
    public int minSel;
    public String name;
    public int playId;
    public boolean shortcut;
    public int sort;

    public static final Creator<PlayWayDataModel> CREATOR = new Creator<PlayWayDataModel>() {
        @Override
        public PlayWayDataModel createFromParcel(Parcel in) {
            return new PlayWayDataModel(in);
        }

        @Override
        public PlayWayDataModel[] newArray(int size) {
            return new PlayWayDataModel[size];
        }
    };

    public PlayWayDataModel() {

    }

    /**
     * Reads in the order writeToParcel writes: enabled, groupId, lotteryClassName, lotteryId,
     * lotteryMethodName, maxPrize, maxSel, minPrize, minSel, name, playId, shortcut, sort.
     */
    protected PlayWayDataModel(Parcel in) {
        enabled = in.readByte() != 0;
        groupId = in.readInt();
        lotteryClassName = in.readString();
        lotteryId = in.readInt();
        lotteryMethodName = in.readString();
        maxPrize = in.readDouble();
        maxSel = in.readInt();
        minPrize = in.readDouble();
        minSel = in.readInt();
        name = in.readString();
        playId = in.readInt();
        shortcut = in.readByte() != 0;
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are stored as 1 or 0 and read back as byte != 0, so each flag round-trips
        // unchanged.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(groupId);
        dest.writeString(lotteryClassName);
        dest.writeInt(lotteryId);
        dest.writeString(lotteryMethodName);
        dest.writeDouble(maxPrize);
        dest.writeInt(maxSel);
        dest.writeDouble(minPrize);
        dest.writeInt(minSel);
        dest.writeString(name);
        dest.writeInt(playId);
        dest.writeByte((byte) (shortcut ? 1 : 0));
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
