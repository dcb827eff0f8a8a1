/*
 * Parcelable record of one discount entry: an integer id plus six strings for title, publish date,
 * cover URL, description, redirect URL and icon.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountModel implements Parcelable {
    public int discountoff_id;
    public String title;
    public String publish_date;
    public String cover_url;
    public String description;
    public String redirect_url;
    public String icon;

    public DiscountModel() {
    }

    /**
     * Reads the int first and then the six strings, in the order writeToParcel writes them.
     * Changing one side without the other shifts every later string.
     */
    protected DiscountModel(Parcel in) {
        discountoff_id = in.readInt();
        title = in.readString();
        publish_date = in.readString();
        cover_url = in.readString();
        description = in.readString();
        redirect_url = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(discountoff_id);
        dest.writeString(title);
        dest.writeString(publish_date);
        dest.writeString(cover_url);
        dest.writeString(description);
        dest.writeString(redirect_url);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel readers rebuild single instances and arrays of this type.
     */
    public static final Creator<DiscountModel> CREATOR = new Creator<DiscountModel>() {
        @Override
        public DiscountModel createFromParcel(Parcel in) {
            return new DiscountModel(in);
        }

        @Override
        public DiscountModel[] newArray(int size) {
            return new DiscountModel[size];
        }
    };
}
