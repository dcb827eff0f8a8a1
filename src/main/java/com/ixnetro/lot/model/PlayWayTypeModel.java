/*
 * Groups the sub play types of one lottery under a group id and a name. It carries the whole list
 * through a Parcel by nesting each SubPlayWayTypeModel with its CREATOR.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 玩法类型
 * 后二
 * 前二
 */
public class PlayWayTypeModel implements Parcelable {

    public int groupId;
    public int lotteryId;
    public String name;
    public List<SubPlayWayTypeModel> playWayData;

    public static final Creator<PlayWayTypeModel> CREATOR = new Creator<PlayWayTypeModel>() {
        @Override
        public PlayWayTypeModel createFromParcel(Parcel in) {
            return new PlayWayTypeModel(in);
        }

        @Override
        public PlayWayTypeModel[] newArray(int size) {
            return new PlayWayTypeModel[size];
        }
    };

    public PlayWayTypeModel() {

    }

    /**
     * Reads groupId, lotteryId and name, then the typed list, to match writeToParcel; a list
     * written as null comes back as null.
     */
    protected PlayWayTypeModel(Parcel in) {
        groupId = in.readInt();
        lotteryId = in.readInt();
        name = in.readString();
        playWayData = in.createTypedArrayList(SubPlayWayTypeModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeInt(lotteryId);
        dest.writeString(name);
        dest.writeTypedList(playWayData);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
