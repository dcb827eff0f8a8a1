/*
 * Parcelable group of navigation entries for one platform, exposed through accessors: a platform
 * name, a type string and a list of Game3rdNavModel items. Its only constructor reads from a
 * Parcel. Outside this package and its subclasses, instances therefore come from CREATOR.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameNavigatorModel implements Parcelable {
    private String platformName;
    private String platformType;
    private List<Game3rdNavModel> data;

    protected GameNavigatorModel(Parcel in) {
        platformName = in.readString();
        platformType = in.readString();
        // readArrayList gives back an untyped list built from the per-element type tags that
        // writeList wrote. The given class loader is used to find element classes. A null list
        // reads back as null.
        data = in.readArrayList(Game3rdNavModel.class.getClassLoader());
    }

    /**
     * Writes platformName, then platformType, then data, the order the constructor reads them in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platformName);
        dest.writeString(platformType);
        dest.writeList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameNavigatorModel> CREATOR = new Creator<GameNavigatorModel>() {
        @Override
        public GameNavigatorModel createFromParcel(Parcel in) {
            return new GameNavigatorModel(in);
        }

        @Override
        public GameNavigatorModel[] newArray(int size) {
            return new GameNavigatorModel[size];
        }
    };

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public List<Game3rdNavModel> getData() {
        return data;
    }

    public void setData(List<Game3rdNavModel> data) {
        this.data = data;
    }
}
