/*
 * Account detail entry that Android can pass between components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle fields in exactly the same order. Each of the three nullable
 * Double amounts is preceded by a presence byte, 0 for null and 1 for a value. getType turns the
 * numeric type code into a Chinese label.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountDetailModel implements Parcelable {

    public String account;
    public String changedTime;
    public String operator;
    public String orderId;
    public String remark;
    /**
     * Starts as an empty string, but a parceled instance takes whatever was written, and that can
     * be null.
     */
    public String rebateRemark = "";
    /**
     * Boxed so the amount can be absent. The parcel format keeps null distinct from 0.0 with a
     * leading flag byte.
     */
    public Double variableAmount;
    public Double beforeAmount;
    public Double afterAmount;
    public long changedTimestamp;
    public int id;
    public int type;
    public int userId;

    /**
     * The parcel order differs from the declaration order: afterAmount comes before beforeAmount,
     * and variableAmount comes last. A new field must go at the same position here and in
     * writeToParcel, or every later value shifts.
     */
    protected AccountDetailModel(Parcel in) {
        account = in.readString();
        // A 0 byte means the writer had null. For example, a null afterAmount writes only byte 0
        // and no double, so reading a double here anyway would consume the next field's bytes.
        if (in.readByte() == 0) {
            afterAmount = null;
        } else {
            afterAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            beforeAmount = null;
        } else {
            beforeAmount = in.readDouble();
        }
        changedTime = in.readString();
        changedTimestamp = in.readLong();
        id = in.readInt();
        operator = in.readString();
        orderId = in.readString();
        remark = in.readString();
        type = in.readInt();
        userId = in.readInt();
        rebateRemark = in.readString();
        if (in.readByte() == 0) {
            variableAmount = null;
        } else {
            variableAmount = in.readDouble();
        }
    }

    /**
     * Required by the Parcelable contract. The platform calls createFromParcel to rebuild each
     * instance.
     */
    public static final Creator<AccountDetailModel> CREATOR = new Creator<AccountDetailModel>() {
        @Override
        public AccountDetailModel createFromParcel(Parcel in) {
            return new AccountDetailModel(in);
        }

        @Override
        public AccountDetailModel[] newArray(int size) {
            return new AccountDetailModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        if (afterAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(afterAmount);
        }
        if (beforeAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(beforeAmount);
        }
        dest.writeString(changedTime);
        dest.writeLong(changedTimestamp);
        dest.writeInt(id);
        dest.writeString(operator);
        dest.writeString(orderId);
        dest.writeString(remark);
        dest.writeInt(type);
        dest.writeInt(userId);
        dest.writeString(rebateRemark);
        if (variableAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(variableAmount);
        }
    }

    /**
     * Returns a label, not the int field, so the raw code can be read only through the public type
     * field. Codes 1 to 13, 20 to 26 and 30 each have a label. Any other code, including the gaps
     * 14 to 19 and 27 to 29, yields an empty string. For example, type 23 returns 红包收入 and type 15
     * returns "".
     */
    public String getType() {
        switch (type) {
            case 1:
                return "充值";
            case 2:
                return "提款";

            case 3:
                return "购彩";

            case 4:
                return "派奖";

            case 5:
                return "反水";

            case 6:
                return "返点";

            case 7:
                return "手动加款";

            case 8:
                return "手动减款";

            case 9:
                return "赠送彩金";

            case 10:
                return "注册赠送";

            case 11:
                return "撤销";

            case 12:
                return "订单回滚";

            case 13:
                return "红包";

            case 20:
                return "代理结算";

            case 21:
                return "VIP晋级";

            case 22:
                return "活动礼金";

            case 23:
                return "红包收入";

            case 24:
                return "红包退回";

            case 25:
                return "转出";

            case 26:
                return "转入";

            case 30:
                return "其他款项";


        }
        return "";
    }
}
