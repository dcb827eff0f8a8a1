/*
 * Describes one lottery or game entry for list display: issues, deadline, last numbers, ids,
 * names, and game URL and platform fields. It is Parcelable and a MultiItemEntity, and copy()
 * makes a field-by-field duplicate. The Parcel path and copy() cover the same fourteen fields.
 * indexDesc, isShowing and isHorizontal go through neither, so those fields take their declared
 * defaults.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LotteryModel implements Parcelable, MultiItemEntity {
    /**
     * currentIssue, lastLuckyNumbers and lotteryClassName start as empty strings. The Parcel
     * constructor still overwrites them with whatever was written, including null.
     */
    public String currentIssue = "";
    public long deadline;
    public String icon;
    public String lastIssue;
    public String lastLuckyNumbers = "";
    public String lotteryClassName = "";
    public int lotteryId;
    public String name;
    public String type;
    public String indexDesc;
    public long showTime;
    public boolean isShowing = false;
    public boolean isHorizontal = true;

    public String gameName;
    public String gameKindId;
    public String platformCode;
    public String url;

    public LotteryModel() {
    }

    /**
     * Reads in writeToParcel's order, where url comes before gameName, unlike the field
     * declaration order.
     */
    protected LotteryModel(Parcel in) {
        currentIssue = in.readString();
        deadline = in.readLong();
        icon = in.readString();
        lastIssue = in.readString();
        lastLuckyNumbers = in.readString();
        lotteryClassName = in.readString();
        lotteryId = in.readInt();
        name = in.readString();
        type = in.readString();
        showTime = in.readLong();
        url = in.readString();
        gameName = in.readString();
        gameKindId = in.readString();
        platformCode = in.readString();
    }

    /**
     * String references are shared, which works because String is immutable. The copy gets
     * indexDesc null, isShowing false and isHorizontal true.
     */
    public LotteryModel copy() {
        LotteryModel model = new LotteryModel();
        model.currentIssue = currentIssue;
        model.deadline = deadline;
        model.icon = icon;
        model.lastIssue = lastIssue;
        model.lastLuckyNumbers = lastLuckyNumbers;
        model.lotteryClassName = lotteryClassName;
        model.lotteryId = lotteryId;
        model.name = name;
        model.type = type;
        model.showTime = showTime;
        model.url = url;
        model.gameName = gameName;
        model.gameKindId = gameKindId;
        model.platformCode = platformCode;
        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentIssue);
        dest.writeLong(deadline);
        dest.writeString(icon);
        dest.writeString(lastIssue);
        dest.writeString(lastLuckyNumbers);
        dest.writeString(lotteryClassName);
        dest.writeInt(lotteryId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeLong(showTime);
        dest.writeString(url);
        dest.writeString(gameName);
        dest.writeString(gameKindId);
        dest.writeString(platformCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LotteryModel> CREATOR = new Creator<LotteryModel>() {
        @Override
        public LotteryModel createFromParcel(Parcel in) {
            return new LotteryModel(in);
        }

        @Override
        public LotteryModel[] newArray(int size) {
            return new LotteryModel[size];
        }
    };

    /**
     * Every entry reports view type 0, so a multi-type adapter renders all of them with one
     * layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }
}
