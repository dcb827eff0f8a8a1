/*
 * Parcelable holder for two double bet amounts and an int minimum.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BetAmountModel implements Parcelable {
    public double betNumNeed;
    public double betNumCurrent;
    public int miniMum;

    /**
     * Leaves all three numbers at 0.
     */
    public BetAmountModel() {

    }

    /**
     * Reads the two doubles and then the int, the same order writeToParcel uses. Changing one
     * order without the other corrupts the values.
     */
    protected BetAmountModel(Parcel in) {
        betNumNeed = in.readDouble();
        betNumCurrent = in.readDouble();
        miniMum = in.readInt();
    }

    public static final Creator<BetAmountModel> CREATOR = new Creator<BetAmountModel>() {
        @Override
        public BetAmountModel createFromParcel(Parcel in) {
            return new BetAmountModel(in);
        }

        @Override
        public BetAmountModel[] newArray(int size) {
            return new BetAmountModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(betNumNeed);
        dest.writeDouble(betNumCurrent);
        dest.writeInt(miniMum);
    }
}
