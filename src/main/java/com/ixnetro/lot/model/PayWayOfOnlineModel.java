/*
 * Carries one online third-party payment option through a Parcel: its code, mode, name, icon, id
 * and amount limits. Both limits are primitive doubles that default to 0.0.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式列表中 在线支付的单个item
 */
public class PayWayOfOnlineModel implements Parcelable {

    public String third_code;
    public String third_mode;
    public double min_amount;
    public String icon;
    public double max_amount;
    public int id;
    public String third_name;

    public PayWayOfOnlineModel(){}

    public static final Creator<PayWayOfOnlineModel> CREATOR = new Creator<PayWayOfOnlineModel>() {
        @Override
        public PayWayOfOnlineModel createFromParcel(Parcel in) {
            return new PayWayOfOnlineModel(in);
        }

        @Override
        public PayWayOfOnlineModel[] newArray(int size) {
            return new PayWayOfOnlineModel[size];
        }
    };

    /**
     * Reads third_code, third_mode, min_amount, icon, max_amount, id and third_name in the order
     * writeToParcel writes them. Reordering either side misreads every later value, for example
     * reading an int where a string was written.
     */
    protected PayWayOfOnlineModel(Parcel in) {
        third_code = in.readString();
        third_mode = in.readString();
        min_amount = in.readDouble();
        icon = in.readString();
        max_amount = in.readDouble();
        id = in.readInt();
        third_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(third_code);
        dest.writeString(third_mode);
        dest.writeDouble(min_amount);
        dest.writeString(icon);
        dest.writeDouble(max_amount);
        dest.writeInt(id);
        dest.writeString(third_name);
    }
}
