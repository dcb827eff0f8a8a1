/*
 * Parcelable pairing of a key string with a list of GameNavigatorModel groups, so a whole keyed
 * set of platforms can pass through one Parcel.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GamesModel implements Parcelable {
    private String key;
    private List<GameNavigatorModel> data;

    public GamesModel() {
    }

    protected GamesModel(Parcel in) {
        key = in.readString();
        // Elements are rebuilt with GameNavigatorModel.CREATOR to match writeTypedList. A null
        // list comes back as null, not as an empty list.
        data = in.createTypedArrayList(GameNavigatorModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GamesModel> CREATOR = new Creator<GamesModel>() {
        @Override
        public GamesModel createFromParcel(Parcel in) {
            return new GamesModel(in);
        }

        @Override
        public GamesModel[] newArray(int size) {
            return new GamesModel[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<GameNavigatorModel> getData() {
        return data;
    }

    public void setData(List<GameNavigatorModel> data) {
        this.data = data;
    }
}
