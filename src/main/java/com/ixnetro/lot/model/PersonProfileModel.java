/*
 * Holds a user's profile as the viewer sees it: fan and follow counts, whether the viewer follows
 * this user, the user's Role, and the mute and block flags. It travels through a Parcel, with the
 * Role nested as its own Parcelable and the three booleans packed as single bytes.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnetro.lot.entity.Role;

/**
 * 个人资料信息
 */
public class PersonProfileModel implements Parcelable
{
    /**
     * fansNumber : 粉丝数
     * followNumber : 关注数
     * attention : 是否关注这个人
     * member : 关注人的信息
     */

    public int fansNumber;
    public int followNumber;
    public boolean attention;
    public Role member;
    /** 禁言 */
    public boolean shutup;
    /** 拉黑 */
    public boolean stop;

    public static final Creator<PersonProfileModel> CREATOR = new Creator<PersonProfileModel>() {
        @Override
        public PersonProfileModel createFromParcel(Parcel in) {
            return new PersonProfileModel(in);
        }

        @Override
        public PersonProfileModel[] newArray(int size) {
            return new PersonProfileModel[size];
        }
    };

    protected PersonProfileModel(Parcel in) {
        fansNumber = in.readInt();
        followNumber = in.readInt();
        attention = in.readByte() != 0;
        // Passes Role's class loader so the nested Parcelable's class can be resolved while
        // unparceling; a member written as null is read back as null.
        member = in.readParcelable(Role.class.getClassLoader());
        shutup = in.readByte() != 0;
        stop = in.readByte() != 0;
    }

    public PersonProfileModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fansNumber);
        dest.writeInt(followNumber);
        dest.writeByte((byte) (attention ? 1 : 0));
        dest.writeParcelable(member, flags);
        dest.writeByte((byte) (shutup ? 1 : 0));
        dest.writeByte((byte) (stop ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
