/*
 * Holds one entry of a recharge history: account, amount, apply time, depositor, payment code,
 * platform and name, processed timestamp, remark, status and type. It is passed between components
 * as a Parcelable. CREATOR delegates to the Parcel constructor, which must read fields in the same
 * order and types that writeToParcel writes.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordRechargeModel implements Parcelable {
    public String account;
    public double amount;
    public String applyTime;
    public String depositor;
    public int id;
    public String orderId;
    public String paymentCode;
    public String paymentPlatform;
    public long processedTimestamp;
    public String remark;
    public int status;
    public int type;
    public String paymentName;

    /**
     * processedTimestamp is a long and must be read with readLong to match writeLong. Reading it
     * as an int would misalign status, type and paymentName, which come after it.
     */
    protected RecordRechargeModel(Parcel in) {
        account = in.readString();
        amount = in.readDouble();
        applyTime = in.readString();
        depositor = in.readString();
        id = in.readInt();
        orderId = in.readString();
        paymentCode = in.readString();
        paymentPlatform = in.readString();
        processedTimestamp = in.readLong();
        remark = in.readString();
        status = in.readInt();
        type = in.readInt();
        paymentName = in.readString();
    }

    public static final Creator<RecordRechargeModel> CREATOR = new Creator<RecordRechargeModel>() {
        @Override
        public RecordRechargeModel createFromParcel(Parcel in) {
            return new RecordRechargeModel(in);
        }

        @Override
        public RecordRechargeModel[] newArray(int size) {
            return new RecordRechargeModel[size];
        }
    };

    /**
     * Lets callers build an instance and set the public fields directly; strings start null and
     * numbers start at zero.
     */
    public RecordRechargeModel() {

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
        parcel.writeString(depositor);
        parcel.writeInt(id);
        parcel.writeString(orderId);
        parcel.writeString(paymentCode);
        parcel.writeString(paymentPlatform);
        parcel.writeLong(processedTimestamp);
        parcel.writeString(remark);
        parcel.writeInt(status);
        parcel.writeInt(type);
        parcel.writeString(paymentName);
    }
}
