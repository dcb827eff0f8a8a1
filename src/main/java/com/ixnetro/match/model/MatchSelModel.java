/*
 * Carries one selection (match serial, number, play id and selection state), and implements
 * Parcelable so it can be passed between Android components.
 */
package com.ixnetro.match.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchSelModel implements Parcelable {
    //序号
    public String match = "";
    //号码
    public int num = 0;
    //玩法
    public int playId = 0;
    //选中的状态
    public int selectStatus = -1;

    public MatchSelModel() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If one order is changed
     * without the other, the values come back in the wrong fields.
     */
    protected MatchSelModel(Parcel in) {
        match = in.readString();
        num = in.readInt();
        playId = in.readInt();
        selectStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(match);
        dest.writeInt(num);
        dest.writeInt(playId);
        dest.writeInt(selectStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<MatchSelModel> CREATOR = new Creator<MatchSelModel>() {
        @Override
        public MatchSelModel createFromParcel(Parcel in) {
            return new MatchSelModel(in);
        }

        @Override
        public MatchSelModel[] newArray(int size) {
            return new MatchSelModel[size];
        }
    };
}
