/*
 * Holds one bet order for the betting screen so it can be passed on. It is Parcelable, so it can
 * go into a Parcel, and Serializable for Java serialization. The Parcel constructor and
 * writeToParcel handle all sixteen fields in one fixed order. Ints use writeInt, totalFee and
 * rebate use writeDouble, and text uses writeString. Change the two methods together.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 投注界面Model
 */
public class ChatOrderModel implements Parcelable, Serializable {
    public int lotteryId;    // 彩种id
    public String lotteryName; // 彩种名称
    public String issue;     // 彩票期号
    public String content;   // 投注内容
    public int unitFee;     // 单注投注金额
    public double totalFee;// 总投注金额
    public int playId;       // 玩法id
    public String playName;  // 时时彩原来的玩法名称
    public int oid;           // 对应各彩种的玩法Id
    public double rebate;  // 返水配置
    public int count;        // 注数
    public String lotteryClassName; // 彩种类型：ssc11、bjpk10 ...
    public String roomId;    // 房间号
    public int type;         // 订单类型标记，通用显示0，快捷投注显示1，追号显示2
    public String orderId;    // 订单号（快捷投注，追号投注用）
    public int subId;        // 对应各彩种的子玩法Id

    /**
     * Empty constructor for filling the public fields one by one.
     */
    public ChatOrderModel() {
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. A Parcel holds no field
     * names, so a swapped or skipped read shifts every later value. Strings written as null read
     * back as null.
     */
    protected ChatOrderModel(Parcel in) {
        lotteryId = in.readInt();
        lotteryName = in.readString();
        issue = in.readString();
        content = in.readString();
        unitFee = in.readInt();
        totalFee = in.readDouble();
        playId = in.readInt();
        playName = in.readString();
        oid = in.readInt();
        rebate = in.readDouble();
        count = in.readInt();
        lotteryClassName = in.readString();
        roomId = in.readString();
        type = in.readInt();
        orderId = in.readString();
        subId = in.readInt();
    }

    /**
     * A new field must be written here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lotteryId);
        dest.writeString(lotteryName);
        dest.writeString(issue);
        dest.writeString(content);
        dest.writeInt(unitFee);
        dest.writeDouble(totalFee);
        dest.writeInt(playId);
        dest.writeString(playName);
        dest.writeInt(oid);
        dest.writeDouble(rebate);
        dest.writeInt(count);
        dest.writeString(lotteryClassName);
        dest.writeString(roomId);
        dest.writeInt(type);
        dest.writeString(orderId);
        dest.writeInt(subId);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers such as readParcelable and createTypedArrayList use this to rebuild single
     * instances and typed arrays.
     */
    public static final Creator<ChatOrderModel> CREATOR = new Creator<ChatOrderModel>() {
        @Override
        public ChatOrderModel createFromParcel(Parcel in) {
            return new ChatOrderModel(in);
        }

        @Override
        public ChatOrderModel[] newArray(int size) {
            return new ChatOrderModel[size];
        }
    };
}
