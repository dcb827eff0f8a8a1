/*
 * Groups play ways under one group id, lottery id and name, with one default play way and a list
 * of PlayWayDataModel entries. The whole tree is Parcelable, so it passes through a single Parcel.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommonPlayWayModel implements Parcelable {

    public int groupId;
    public int lotteryId;
    public String name;
    public DefaultPlayWayModel defaultPlayWay;
    public List<PlayWayDataModel> playWayData;

    public CommonPlayWayModel() {
    }

    protected CommonPlayWayModel(Parcel in) {
        groupId = in.readInt();
        lotteryId = in.readInt();
        name = in.readString();
        // readParcelable uses DefaultPlayWayModel's class loader to find the class named in the
        // Parcel. A null written by writeParcelable reads back as null.
        defaultPlayWay = in.readParcelable(DefaultPlayWayModel.class.getClassLoader());
        // Rebuilt with the element CREATOR to match writeTypedList. A null list is written as
        // length -1 and comes back as null, not as an empty list.
        playWayData = in.createTypedArrayList(PlayWayDataModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeInt(lotteryId);
        dest.writeString(name);
        dest.writeParcelable(defaultPlayWay, flags);
        dest.writeTypedList(playWayData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonPlayWayModel> CREATOR = new Creator<CommonPlayWayModel>() {
        @Override
        public CommonPlayWayModel createFromParcel(Parcel in) {
            return new CommonPlayWayModel(in);
        }

        @Override
        public CommonPlayWayModel[] newArray(int size) {
            return new CommonPlayWayModel[size];
        }
    };
}
