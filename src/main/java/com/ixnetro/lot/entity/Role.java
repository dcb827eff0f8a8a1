/*
 * Represents a chat room member. It can be written to a Parcel, serialized with Java
 * serialization, and stored in the Role table by RoleDaoImpl. Two Roles count as the same member
 * when their openid values match, whatever their other fields hold, and list lookups and
 * hash-based sets see exactly that. userTarget and selected travel in the Parcel but are not among
 * the stored columns.
 */
package com.ixnetro.lot.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 聊天室成员（也存入数据库 Role 表）
 */
public class Role implements Parcelable, Serializable {

    private String openid;
    private String nickname;
    private String identity;
    private int type;
    private int level;
    /** 备注名 */
    private String markName;
    private String headImg;
    private int authority;
    /** 对方身份标签，如“计划员” */
    private String userTarget;
    /** 列表中是否选中，不存库 */
    private boolean selected;

    /**
     * No-argument constructor for building a Role field by field, as RoleDaoImpl.queryById does.
     */
    public Role() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place but not the other shifts every later value.
     */
    protected Role(Parcel in) {
        openid = in.readString();
        nickname = in.readString();
        identity = in.readString();
        type = in.readInt();
        level = in.readInt();
        markName = in.readString();
        headImg = in.readString();
        authority = in.readInt();
        userTarget = in.readString();
        // selected arrives as one byte, and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    /**
     * The factory the Parcelable contract requires for rebuilding Roles, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel in) {
            return new Role(in);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(nickname);
        dest.writeString(identity);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeString(markName);
        dest.writeString(headImg);
        dest.writeInt(authority);
        dest.writeString(userTarget);
        // The boolean is written as a byte of 1 or 0, matching the read in the Parcel constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public String getUserTarget() {
        return userTarget;
    }

    public void setUserTarget(String userTarget) {
        this.userTarget = userTarget;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 同一成员以 openid 区分
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Role)) {
            return false;
        }
        // Only openid is compared: two Roles with equal openid are equal even if nickname or level
        // differ, and two Roles with null openid are equal to each other.
        String other = ((Role) obj).openid;
        return openid == null ? other == null : openid.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes only openid, which keeps it consistent with equals; a null openid hashes to 0.
        return openid == null ? 0 : openid.hashCode();
    }
}
