/*
 * Carries one bank-transfer payment option through a Parcel. Unlike PayWay, its limits are
 * primitive doubles, so no presence byte comes before them and an unset limit travels as 0.0.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式列表中 银行汇款/入款单个item
 */
public class PayWayOfBankModel implements Parcelable {

    public String bankAccount;
    public String bankAddress;
    public boolean enabled;
    public int id;
    public double max_amount;
    public double minAmount;
    public String receiveBank;
    public String receiveName;
    public int sort;
    public String layerConfig;


    public PayWayOfBankModel(){}

    public static final Creator<PayWayOfBankModel> CREATOR = new Creator<PayWayOfBankModel>() {
        @Override
        public PayWayOfBankModel createFromParcel(Parcel in) {
            return new PayWayOfBankModel(in);
        }

        @Override
        public PayWayOfBankModel[] newArray(int size) {
            return new PayWayOfBankModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel exactly: bankAccount, bankAddress, the enabled byte, id, layerConfig,
     * max_amount, minAmount, receiveBank, receiveName, sort. If either side is reordered, every
     * later value shifts.
     */
    protected PayWayOfBankModel(Parcel in) {
        bankAccount = in.readString();
        bankAddress = in.readString();
        enabled = in.readByte() != 0;
        id = in.readInt();
        layerConfig = in.readString();
        max_amount = in.readDouble();
        minAmount = in.readDouble();
        receiveBank = in.readString();
        receiveName = in.readString();
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankAccount);
        dest.writeString(bankAddress);
        // enabled is encoded as 1 or 0 and decoded as byte != 0, so it round-trips unchanged.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(layerConfig);
        dest.writeDouble(max_amount);
        dest.writeDouble(minAmount);
        dest.writeString(receiveBank);
        dest.writeString(receiveName);
        dest.writeInt(sort);
    }
}
