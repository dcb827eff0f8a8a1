/*
 * Bank card details passed between Android components as a Parcelable, written and read in one
 * fixed field order.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardModel implements Parcelable {
    public String bankAccount;//银行卡号
    public String bankAddress;//开户网点
    public int bankId;//银行卡ID
    public String payee;//收款人
    public String receivingBank;//银行
    public int userId;//用户ID

    /**
     * Leaves the strings null and both ids 0, so an instance can be built by setting the public
     * fields.
     */
    public BankCardModel() {

    }

    /**
     * Must read in exactly the order writeToParcel writes: account, address, bankId, payee, bank,
     * userId. A string that was null when written comes back null.
     */
    protected BankCardModel(Parcel in) {
        bankAccount = in.readString();
        bankAddress = in.readString();
        bankId = in.readInt();
        payee = in.readString();
        receivingBank = in.readString();
        userId = in.readInt();
    }

    public static final Creator<BankCardModel> CREATOR = new Creator<BankCardModel>() {
        @Override
        public BankCardModel createFromParcel(Parcel in) {
            return new BankCardModel(in);
        }

        @Override
        public BankCardModel[] newArray(int size) {
            return new BankCardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankAccount);
        dest.writeString(bankAddress);
        dest.writeInt(bankId);
        dest.writeString(payee);
        dest.writeString(receivingBank);
        dest.writeInt(userId);
    }
}
