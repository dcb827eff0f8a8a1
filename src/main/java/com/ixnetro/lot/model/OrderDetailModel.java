/*
 * Holds one row of a bet's detail: fee, win amount and a numeric status code that defaults to -1
 * until set. It moves between Android components as a Parcelable, so its two parcel methods share
 * one field order.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注单详情中单个item
 */
public class OrderDetailModel implements Parcelable {
    public int fee;
    public int id;
    public String log;
    public int orderId;
    public String playName;
    public float win;
    // 0:待开奖;1:已中奖;2:未中奖;4:挂单;9:撤单;99:已删除
    public int status = -1;

    public static final Creator<OrderDetailModel> CREATOR = new Creator<OrderDetailModel>() {
        @Override
        public OrderDetailModel createFromParcel(Parcel in) {
            return new OrderDetailModel(in);
        }

        @Override
        public OrderDetailModel[] newArray(int size) {
            return new OrderDetailModel[size];
        }
    };

    /**
     * Reads fee, id, log, orderId, playName, win and status in exactly the order writeToParcel
     * writes them; a new field must go in at the same position in both methods, or every later
     * value is read from the wrong bytes.
     */
    protected OrderDetailModel(Parcel in) {
        fee = in.readInt();
        id = in.readInt();
        log = in.readString();
        orderId = in.readInt();
        playName = in.readString();
        win = in.readFloat();
        status = in.readInt();
    }

    public OrderDetailModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fee);
        dest.writeInt(id);
        dest.writeString(log);
        dest.writeInt(orderId);
        dest.writeString(playName);
        dest.writeFloat(win);
        dest.writeInt(status);
    }
}
