/*
 * Carries the details of one bank deposit (amount, receiving account and bank, deposit time and
 * type, order id) so they can pass between Android components as a Parcelable. CREATOR rebuilds an
 * object through the protected Parcel constructor. That constructor reads the fields in exactly
 * the order writeToParcel writes them, and this shared order is the whole wire format.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeBankModel implements Parcelable {
    public double amount;
    public String bankAccount;
    public String bankAddress;
    public int bankId;
    public String bankName;
    public String depositTime;
    public String depositType;
    public String orderId;
    public String receiver;

    /**
     * Reads in the same sequence writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later read and corrupts the rebuilt object.
     */
    protected RechargeBankModel(Parcel in) {
        amount = in.readDouble();
        bankAccount = in.readString();
        bankAddress = in.readString();
        bankId = in.readInt();
        bankName = in.readString();
        depositTime = in.readString();
        depositType = in.readString();
        orderId = in.readString();
        receiver = in.readString();
    }

    public static final Creator<RechargeBankModel> CREATOR = new Creator<RechargeBankModel>() {
        @Override
        public RechargeBankModel createFromParcel(Parcel in) {
            return new RechargeBankModel(in);
        }

        @Override
        public RechargeBankModel[] newArray(int size) {
            return new RechargeBankModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(bankAccount);
        dest.writeString(bankAddress);
        dest.writeInt(bankId);
        dest.writeString(bankName);
        dest.writeString(depositTime);
        dest.writeString(depositType);
        dest.writeString(orderId);
        dest.writeString(receiver);
    }
}
