/*
 * Describes one play way and carries it through a Parcel, also when it sits inside
 * CommonPlayWayModel. It holds enabled and shortcut flags, a prize range, selection limits, text
 * fields and a list of layout rows. The Parcel constructor and writeToParcel must keep the same
 * order for all eighteen fields. Booleans travel as single bytes and layout travels as a typed
 * list.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DefaultPlayWayModel implements Parcelable {

    public boolean enabled;
    public String example;
    public int groupId;
    public String info;
    public List<PlayWayLayoutModel> layout;
    public String lotteryClassName;
    public int lotteryId;
    public String lotteryMethodName;
    public String lotterySpareMethodName;
    public double maxPrize;
    public int maxSel;
    public double minPrize;
    public int minSel;
    public String name;
    public int playId;
    public boolean shortcut;
    public String simpleInfo;
    public int sort;

    /**
     * Empty constructor for building an instance field by field.
     */
    public DefaultPlayWayModel() {
    }


    protected DefaultPlayWayModel(Parcel in) {
        // A boolean is stored as one byte. Any nonzero byte reads as true, and writeToParcel only
        // writes 1 or 0; shortcut below follows the same rule.
        enabled = in.readByte() != 0;
        example = in.readString();
        groupId = in.readInt();
        info = in.readString();
        // Rebuilt with PlayWayLayoutModel.CREATOR to match writeTypedList. A null layout list
        // round-trips as null.
        layout = in.createTypedArrayList(PlayWayLayoutModel.CREATOR);
        lotteryClassName = in.readString();
        lotteryId = in.readInt();
        lotteryMethodName = in.readString();
        lotterySpareMethodName = in.readString();
        maxPrize = in.readDouble();
        maxSel = in.readInt();
        minPrize = in.readDouble();
        minSel = in.readInt();
        name = in.readString();
        playId = in.readInt();
        shortcut = in.readByte() != 0;
        simpleInfo = in.readString();
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(example);
        dest.writeInt(groupId);
        dest.writeString(info);
        dest.writeTypedList(layout);
        dest.writeString(lotteryClassName);
        dest.writeInt(lotteryId);
        dest.writeString(lotteryMethodName);
        dest.writeString(lotterySpareMethodName);
        dest.writeDouble(maxPrize);
        dest.writeInt(maxSel);
        dest.writeDouble(minPrize);
        dest.writeInt(minSel);
        dest.writeString(name);
        dest.writeInt(playId);
        dest.writeByte((byte) (shortcut ? 1 : 0));
        dest.writeString(simpleInfo);
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel readers rebuild single instances and arrays, including the copy held in
     * CommonPlayWayModel.
     */
    public static final Creator<DefaultPlayWayModel> CREATOR = new Creator<DefaultPlayWayModel>() {
        @Override
        public DefaultPlayWayModel createFromParcel(Parcel in) {
            return new DefaultPlayWayModel(in);
        }

        @Override
        public DefaultPlayWayModel[] newArray(int size) {
            return new DefaultPlayWayModel[size];
        }
    };
}
