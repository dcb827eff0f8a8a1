/*
 * Holds one winning entry (lottery category, user name and win amount) as a Parcelable. The Parcel
 * constructor reads the two strings and then the double, in the order writeToParcel writes them.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WinningRecordModel implements Parcelable {
    public String lotteryCategory;  //彩种分类中文名称
    public String username;         //用户名
    public double winFee;           //中奖金额

    protected WinningRecordModel(Parcel in) {
        lotteryCategory = in.readString();
        username = in.readString();
        winFee = in.readDouble();
    }

    public static final Creator<WinningRecordModel> CREATOR = new Creator<WinningRecordModel>() {
        @Override
        public WinningRecordModel createFromParcel(Parcel in) {
            return new WinningRecordModel(in);
        }

        @Override
        public WinningRecordModel[] newArray(int size) {
            return new WinningRecordModel[size];
        }
    };

    /**
     * Leaves both strings null and winFee at 0.0 for callers that fill the fields directly.
     */
    public WinningRecordModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(lotteryCategory);
        parcel.writeString(username);
        parcel.writeDouble(winFee);
    }
}
