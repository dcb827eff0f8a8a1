/*
 * Holds one entry of a withdrawal history: account, amount, bank, collection account, payee,
 * operator, apply and processed times, remark and status. It crosses component boundaries as a
 * Parcelable, with the Parcel constructor reading fields in the same order and types that
 * writeToParcel writes them.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordWithdrawModel implements Parcelable {
    public String account;
    public double amount;
    public String applyTime;
    public String bank;
    public String collectionAccount;
    public int id;
    public String operator;
    public String orderId;
    public String payee;
    public String processedTime;
    public long processedTimestamp;
    /**
     * Starts as an empty string, so an object made with the no-argument constructor has a non-null
     * remark until one is set.
     */
    public String remark = "";
    public int status;


    protected RecordWithdrawModel(Parcel in) {
        account = in.readString();
        amount = in.readDouble();
        applyTime = in.readString();
        bank = in.readString();
        collectionAccount = in.readString();
        id = in.readInt();
        operator = in.readString();
        orderId = in.readString();
        payee = in.readString();
        processedTime = in.readString();
        processedTimestamp = in.readLong();
        // Overwrites the empty-string default with whatever was written, so a remark that was null
        // when written comes back null.
        remark = in.readString();
        status = in.readInt();
    }

    public static final Creator<RecordWithdrawModel> CREATOR = new Creator<RecordWithdrawModel>() {
        @Override
        public RecordWithdrawModel createFromParcel(Parcel in) {
            return new RecordWithdrawModel(in);
        }

        @Override
        public RecordWithdrawModel[] newArray(int size) {
            return new RecordWithdrawModel[size];
        }
    };

    /**
     * Keeps every default, including the empty remark; all the other strings start null.
     */
    public RecordWithdrawModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(account);
        parcel.writeDouble(amount);
        parcel.writeString(applyTime);
        parcel.writeString(bank);
        parcel.writeString(collectionAccount);
        parcel.writeInt(id);
        parcel.writeString(operator);
        parcel.writeString(orderId);
        parcel.writeString(payee);
        parcel.writeString(processedTime);
        parcel.writeLong(processedTimestamp);
        parcel.writeString(remark);
        parcel.writeInt(status);
    }
}
