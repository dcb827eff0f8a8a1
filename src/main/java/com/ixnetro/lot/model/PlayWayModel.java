/*
 * Describes one play method as the betting screen uses it: help and example texts, lottery class
 * and method names, the top-level play name, its SubPlayWayTypeModel and its layout rows. It is a
 * Parcelable that nests both the sub-type and the PlayWayLayoutModel list.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 某一玩法的玩法类型
 * AAaaa
 * AAaaa-连码-定位连码
 */
public class PlayWayModel implements Parcelable {

    public String example;
    public String info;
    public String lotteryClassName;
    public String lotteryMethodName;
    /**
     * Empty only by default; unparceling replaces it with whatever was written, which can be null.
     */
    public String lotterySpareMethodName = "";
    public String simpleInfo;
    public SubPlayWayTypeModel subPlayWayModel;
    public String topPlayName;
    public List<PlayWayLayoutModel> layout;

    public static final Creator<PlayWayModel> CREATOR = new Creator<PlayWayModel>() {
        @Override
        public PlayWayModel createFromParcel(Parcel in) {
            return new PlayWayModel(in);
        }

        @Override
        public PlayWayModel[] newArray(int size) {
            return new PlayWayModel[size];
        }
    };

    public PlayWayModel() {

    }

    /**
     * Follows writeToParcel's order, not declaration order: example, info, lotteryClassName,
     * lotteryMethodName, simpleInfo, topPlayName, the nested sub-type, the layout list, and
     * lotterySpareMethodName last.
     */
    protected PlayWayModel(Parcel in) {
        example = in.readString();
        info = in.readString();
        lotteryClassName = in.readString();
        lotteryMethodName = in.readString();
        simpleInfo = in.readString();
        topPlayName = in.readString();
        subPlayWayModel = in.readParcelable(SubPlayWayTypeModel.class.getClassLoader());
        layout = in.createTypedArrayList(PlayWayLayoutModel.CREATOR);
        lotterySpareMethodName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(example);
        dest.writeString(info);
        dest.writeString(lotteryClassName);
        dest.writeString(lotteryMethodName);
        dest.writeString(simpleInfo);
        dest.writeString(topPlayName);
        dest.writeParcelable(subPlayWayModel, flags);
        dest.writeTypedList(layout);
        dest.writeString(lotterySpareMethodName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
