/*
 * Describes one sub play type of a lottery: ids, selection limits, prize range, sort order, and
 * enabled and shortcut flags. It is Parcelable with one shared field order, and its derived values
 * read UserManager. isShowOdds needs a login, and getRealPrice scales the prize range by the share
 * rate for lotteryClassName.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnetro.base.provider.UserManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SubPlayWayTypeModel implements Parcelable {
    public boolean enabled;
    public int groupId;
    public int lotteryId;
    public double maxPrize;
    public int maxSel;
    public double minPrize;
    public String lotteryClassName;
    public int minSel;
    public String name;
    public int playId;
    public boolean shortcut;
    public int sort;

    public SubPlayWayTypeModel() {

    }

    /**
     * 是否显示赔率
     *
     * @return true 就显示， false 就不显示
     */
    public boolean isShowOdds() {
        // Odds show only when maxPrize is positive and a user is logged in. A maxPrize of zero
        // hides them even after login.
        return maxPrize > 0 && UserManager.getInstance().isLogin();
    }


    protected SubPlayWayTypeModel(Parcel in) {
        enabled = in.readByte() != 0;
        groupId = in.readInt();
        lotteryId = in.readInt();
        maxPrize = in.readDouble();
        maxSel = in.readInt();
        minPrize = in.readDouble();
        lotteryClassName = in.readString();
        minSel = in.readInt();
        name = in.readString();
        playId = in.readInt();
        shortcut = in.readByte() != 0;
        sort = in.readInt();
    }

    public static final Creator<SubPlayWayTypeModel> CREATOR = new Creator<SubPlayWayTypeModel>() {
        @Override
        public SubPlayWayTypeModel createFromParcel(Parcel in) {
            return new SubPlayWayTypeModel(in);
        }

        @Override
        public SubPlayWayTypeModel[] newArray(int size) {
            return new SubPlayWayTypeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeInt(groupId);
        parcel.writeInt(lotteryId);
        parcel.writeDouble(maxPrize);
        parcel.writeInt(maxSel);
        parcel.writeDouble(minPrize);
        parcel.writeString(lotteryClassName);
        parcel.writeInt(minSel);
        parcel.writeString(name);
        parcel.writeInt(playId);
        parcel.writeByte((byte) (shortcut ? 1 : 0));
        parcel.writeInt(sort);
    }

    public double getRealPrice() {
        // Interpolates between minPrize and maxPrize by shareRate/9, so a rate of 0 gives minPrize
        // and a rate of 9 gives maxPrize. For example, with min 1.9, max 2.0 and rate 4.5, the
        // result is 1.9 + 0.1 × 4.5 / 9 = 1.95.
        double realPrice = minPrize + (maxPrize - minPrize) * UserManager.getInstance().getShareRate(lotteryClassName) / 9;
        // Rounds half up to 5 decimals through BigDecimal.valueOf, so 1.123456789 becomes 1.12346.
        return BigDecimal.valueOf(realPrice).setScale(5, RoundingMode.HALF_UP).doubleValue();
    }
}
