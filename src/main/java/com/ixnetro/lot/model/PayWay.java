/*
 * Describes one payment method, holding both bank-transfer fields and third-party fields, and is
 * passed between components as a Parcelable. The amount limits exist twice, as a snake_case pair
 * and a camelCase pair of Double, and each of the four may be null. Serialization and the Parcel
 * constructor walk the fields in one shared order, which differs from declaration order.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式列表中单个item
 */
public class PayWay implements Parcelable {

    public String bankAccount;
    public String bankAddress;
    public boolean enabled;
    public int id;
    public Double max_amount;
    public Double min_amount;
    public String receiveBank;
    public String receiveName;
    public int sort;
    public String third_code;
    public String third_mode;
    public String icon;
    public String third_name;
    /**
     * Starts as an empty string only through the no-arg constructor; the Parcel constructor
     * replaces it with whatever was written, which can be null.
     */
    public String gwRedirectUrl = "";

    public String layerConfig;
    public Double maxAmount;
    public Double minAmount;

    public PayWay() {

    }

    public static final Creator<PayWay> CREATOR = new Creator<PayWay>() {
        @Override
        public PayWay createFromParcel(Parcel in) {
            return new PayWay(in);
        }

        @Override
        public PayWay[] newArray(int size) {
            return new PayWay[size];
        }
    };

    /**
     * Follows writeToParcel's order, not declaration order: bankAccount, bankAddress, enabled, id,
     * layerConfig, maxAmount, minAmount, receiveBank, receiveName, sort, third_code, third_mode,
     * min_amount, icon, max_amount, third_name, gwRedirectUrl.
     */
    protected PayWay(Parcel in) {
        bankAccount = in.readString();
        bankAddress = in.readString();
        enabled = in.readByte() != 0;
        id = in.readInt();
        layerConfig = in.readString();
        // A presence byte comes before each nullable Double: 0 means null and no double follows,
        // and any other value means a double follows.
        if (in.readByte() == 0) {
            maxAmount = null;
        } else {
            maxAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            minAmount = null;
        } else {
            minAmount = in.readDouble();
        }
        receiveBank = in.readString();
        receiveName = in.readString();
        sort = in.readInt();
        third_code = in.readString();
        third_mode = in.readString();
        if (in.readByte() == 0) {
            min_amount = null;
        } else {
            min_amount = in.readDouble();
        }
        icon = in.readString();
        if (in.readByte() == 0) {
            max_amount = null;
        } else {
            max_amount = in.readDouble();
        }
        third_name = in.readString();
        gwRedirectUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankAccount);
        dest.writeString(bankAddress);
        // The boolean goes out as a single byte, 1 or 0, and is read back as byte != 0.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(layerConfig);
        // The marker goes first so the reader knows whether to take a double next; e.g. maxAmount
        // 500.0 writes byte 1 and then 500.0, while null writes byte 0 alone.
        if (maxAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(maxAmount);
        }
        if (minAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(minAmount);
        }
        dest.writeString(receiveBank);
        dest.writeString(receiveName);
        dest.writeInt(sort);
        dest.writeString(third_code);
        dest.writeString(third_mode);
        if (min_amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(min_amount);
        }
        dest.writeString(icon);
        if (max_amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(max_amount);
        }
        dest.writeString(third_name);
        dest.writeString(gwRedirectUrl);
    }
}
