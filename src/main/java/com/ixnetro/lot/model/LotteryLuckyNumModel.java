/*
 * Parcelable record of one lottery's latest draw: icon, issue, id, name, number, time and type,
 * plus a local index.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 最后开奖彩种
 */
public class LotteryLuckyNumModel implements Parcelable {
    public String icon;
    public String issue;
    public int lotteryId;
    public String name;
    public String number;
    public String time;
    public String type;
    /**
     * index is not written to the Parcel, so an instance rebuilt from one starts at 0 whatever
     * value it had before writing.
     */
    public int index = 0;

    public LotteryLuckyNumModel() {
    }

    /**
     * Reads in the order writeToParcel writes: icon, issue, lotteryId, name, number, time, then
     * type.
     */
    protected LotteryLuckyNumModel(Parcel in) {
        icon = in.readString();
        issue = in.readString();
        lotteryId = in.readInt();
        name = in.readString();
        number = in.readString();
        time = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(issue);
        dest.writeInt(lotteryId);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(time);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LotteryLuckyNumModel> CREATOR = new Creator<LotteryLuckyNumModel>() {
        @Override
        public LotteryLuckyNumModel createFromParcel(Parcel in) {
            return new LotteryLuckyNumModel(in);
        }

        @Override
        public LotteryLuckyNumModel[] newArray(int size) {
            return new LotteryLuckyNumModel[size];
        }
    };
}
