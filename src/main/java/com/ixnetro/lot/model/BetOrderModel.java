/*
 * Bet order record passed as a Parcelable. The parcel order differs from the declaration order:
 * oid follows lotteryName, status and subId come before totalFee, and content and orderId come
 * last. The two parcel methods must therefore change together.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BetOrderModel implements Parcelable {
    public String betTime;
    public String groupName;
    public String issue;
    public String lotteryName;
    public String playName;
    public String winFee;
    public String content;
    public String orderId;
    /**
     * Boxed so the lottery id can be missing. It is parceled behind a presence byte, 0 for null.
     */
    public Integer lotteryId;
    public long oid;
    public double totalFee;
    public int status;
    public int subId;

    /**
     * The only constructor declared, and it is protected. Instances come from CREATOR, or from
     * code in this package or in subclasses.
     */
    protected BetOrderModel(Parcel in) {
        betTime = in.readString();
        groupName = in.readString();
        issue = in.readString();
        lotteryName = in.readString();
        oid = in.readLong();
        playName = in.readString();
        status = in.readInt();
        subId = in.readInt();
        totalFee = in.readDouble();
        winFee = in.readString();
        // For example, a writer with lotteryId 7 emits byte 1 and then int 7. With null it emits
        // only byte 0, and this reader leaves lotteryId null.
        if (in.readByte() == 0) {
            lotteryId = null;
        } else {
            lotteryId = in.readInt();
        }
        content = in.readString();
        orderId = in.readString();
    }

    public static final Creator<BetOrderModel> CREATOR = new Creator<BetOrderModel>() {
        @Override
        public BetOrderModel createFromParcel(Parcel in) {
            return new BetOrderModel(in);
        }

        @Override
        public BetOrderModel[] newArray(int size) {
            return new BetOrderModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(betTime);
        dest.writeString(groupName);
        dest.writeString(issue);
        dest.writeString(lotteryName);
        dest.writeLong(oid);
        dest.writeString(playName);
        dest.writeInt(status);
        dest.writeInt(subId);
        dest.writeDouble(totalFee);
        dest.writeString(winFee);
        if (lotteryId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lotteryId);
        }
        dest.writeString(content);
        dest.writeString(orderId);
    }
}
