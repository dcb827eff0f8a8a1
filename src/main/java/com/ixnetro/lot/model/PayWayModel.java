/*
 * Groups the payment methods of one category under a type and a title, and carries them through a
 * Parcel by nesting each PayWay with its own CREATOR.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 支付方式最外层item
 */
public class PayWayModel implements Parcelable {

    public String type;
    public String title;
    public List<PayWay> payways;

    protected PayWayModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        // Reads the list after type and title because writeToParcel writes it after them;
        // writeTypedList and createTypedArrayList form a matching pair that relies on
        // PayWay.CREATOR.
        payways = in.createTypedArrayList(PayWay.CREATOR);
    }

    public static final Creator<PayWayModel> CREATOR = new Creator<PayWayModel>() {
        @Override
        public PayWayModel createFromParcel(Parcel in) {
            return new PayWayModel(in);
        }

        @Override
        public PayWayModel[] newArray(int size) {
            return new PayWayModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeTypedList(payways);
    }
}
