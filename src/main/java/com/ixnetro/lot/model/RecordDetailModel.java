/*
 * Holds one bet record in full: the lottery and play it belongs to, issue and draw data, stake,
 * rebate, prize and win figures, status, and a nested list of OrderDetailModel rows. It can travel
 * as a Parcelable, through CREATOR and the Parcel constructor, or as a Serializable. The public
 * no-argument constructor leaves every field at its default for code that fills the fields
 * directly.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class RecordDetailModel implements Parcelable, Serializable {
    public String betTime;
    public String className;
    public String methodName;
    public String content;
    public int count;
    public String drawTime;
    public int groupId;
    public String groupName;
    public String issue;
    public int lotteryId;
    public String lotteryName;
    public String luckNumber;
    public int oid;
    public String orderId;
    public int playId;
    public String playName;
    public double prize;
    public String prizeTime;
    public double rebate;
    public double rebateFee;
    public int status;
    public int subId;
    public double totalFee;
    public double unitFee;
    public double winFee;

    public List<OrderDetailModel> details;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with matching types (readInt
     * for writeInt, readDouble for writeDouble). Any mismatch shifts every later value.
     */
    protected RecordDetailModel(Parcel in) {
        betTime = in.readString();
        className = in.readString();
        methodName = in.readString();
        content = in.readString();
        count = in.readInt();
        drawTime = in.readString();
        groupId = in.readInt();
        groupName = in.readString();
        issue = in.readString();
        lotteryId = in.readInt();
        lotteryName = in.readString();
        luckNumber = in.readString();
        oid = in.readInt();
        orderId = in.readString();
        playId = in.readInt();
        playName = in.readString();
        prize = in.readDouble();
        prizeTime = in.readString();
        rebate = in.readDouble();
        rebateFee = in.readDouble();
        status = in.readInt();
        subId = in.readInt();
        totalFee = in.readDouble();
        unitFee = in.readDouble();
        winFee = in.readDouble();
        // The nested rows are read last because they are written last. A null list written by
        // writeTypedList comes back as null here rather than as an empty list.
        details = in.createTypedArrayList(OrderDetailModel.CREATOR);
    }

    public static final Creator<RecordDetailModel> CREATOR = new Creator<RecordDetailModel>() {
        @Override
        public RecordDetailModel createFromParcel(Parcel in) {
            return new RecordDetailModel(in);
        }

        @Override
        public RecordDetailModel[] newArray(int size) {
            return new RecordDetailModel[size];
        }
    };

    /**
     * Leaves the strings and details null and the numbers zero until a caller assigns them.
     */
    public RecordDetailModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(betTime);
        parcel.writeString(className);
        parcel.writeString(methodName);
        parcel.writeString(content);
        parcel.writeInt(count);
        parcel.writeString(drawTime);
        parcel.writeInt(groupId);
        parcel.writeString(groupName);
        parcel.writeString(issue);
        parcel.writeInt(lotteryId);
        parcel.writeString(lotteryName);
        parcel.writeString(luckNumber);
        parcel.writeInt(oid);
        parcel.writeString(orderId);
        parcel.writeInt(playId);
        parcel.writeString(playName);
        parcel.writeDouble(prize);
        parcel.writeString(prizeTime);
        parcel.writeDouble(rebate);
        parcel.writeDouble(rebateFee);
        parcel.writeInt(status);
        parcel.writeInt(subId);
        parcel.writeDouble(totalFee);
        parcel.writeDouble(unitFee);
        parcel.writeDouble(winFee);
        // Each OrderDetailModel is written with its own writeToParcel, so the list round-trips
        // only through OrderDetailModel.CREATOR on the read side.
        parcel.writeTypedList(details);
    }
}
