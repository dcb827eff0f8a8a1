/*
 * Carries one game entry through private fields with getters and setters, and through a Parcel.
 * The entry has a URL, name, kind id, platform code, sort value and orientation flag.
 * writeToParcel and the Parcel constructor keep one shared field order. The boolean goes out as a
 * single byte.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 游戏三方
 */

public class GameDetailModel implements Parcelable {
    private String url;
    private String gameName;
    private String gameKindId;
    private String platformCode;
    private int sort;
    private boolean isHorizontal;

    /**
     * Empty constructor for filling the fields through the setters.
     */
    public GameDetailModel() {
    }

    /**
     * Reads url, gameName, gameKindId, platformCode, sort and then isHorizontal, matching the order
     * writeToParcel writes them.
     */
    protected GameDetailModel(Parcel in) {
        url = in.readString();
        gameName = in.readString();
        gameKindId = in.readString();
        platformCode = in.readString();
        sort = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        isHorizontal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(gameName);
        dest.writeString(gameKindId);
        dest.writeString(platformCode);
        dest.writeInt(sort);
        dest.writeByte((byte) (isHorizontal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel readers such as readParcelable or createTypedArrayList rebuild instances and
     * arrays.
     */
    public static final Creator<GameDetailModel> CREATOR = new Creator<GameDetailModel>() {
        @Override
        public GameDetailModel createFromParcel(Parcel in) {
            return new GameDetailModel(in);
        }

        @Override
        public GameDetailModel[] newArray(int size) {
            return new GameDetailModel[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameKindId() {
        return gameKindId;
    }

    public void setGameKindId(String gameKindId) {
        this.gameKindId = gameKindId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The accessor pair follows bean naming for a boolean property called horizontal, so the
     * getter is isHorizontal and the setter is setHorizontal.
     */
    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }
}
