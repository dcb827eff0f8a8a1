/*
 * A Parcelable entry for a third-party game platform in navigation, made of three string fields.
 * writeToParcel and the Parcel constructor write and read the fields in the same order: name,
 * platformType, platformCode. CREATOR rebuilds instances from a Parcel.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方游戏平台导航项
 */
public class Game3rdNavModel implements Parcelable {
    private String name;
    private String platformType;
    private String platformCode;

    public Game3rdNavModel() {
    }

    /**
     * Fields must be read in the exact order writeToParcel writes them, or the values land in the
     * wrong fields.
     */
    protected Game3rdNavModel(Parcel in) {
        name = in.readString();
        platformType = in.readString();
        platformCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(platformType);
        dest.writeString(platformCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Android requires a static CREATOR field to rebuild Parcelable objects from a Parcel.
     */
    public static final Creator<Game3rdNavModel> CREATOR = new Creator<Game3rdNavModel>() {
        @Override
        public Game3rdNavModel createFromParcel(Parcel in) {
            return new Game3rdNavModel(in);
        }

        @Override
        public Game3rdNavModel[] newArray(int size) {
            return new Game3rdNavModel[size];
        }
    };

    /**
     * name has no setter; it is set only through the Parcel constructor.
     */
    public String getName() {
        return name;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }
}
