/*
 * Describes one layout row of a play method: pipe-separated numbers with their base and maximum
 * prizes, selection limits and a column count, carried through a Parcel. getRealPrizes turns the
 * stored prize strings into a pipe-separated odds string. It raises each base prize toward its
 * maximum by the share rate that UserManager holds for this lotteryClassName.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixnetro.base.provider.UserManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 玩法对应的类型
 * 直选大小
 * 后三定位胆
 */
public class PlayWayLayoutModel implements Parcelable {
    public int col;
    public int id;
    public String ints;
    public String maxPrizes;
    public int maxSel;
    public int minSel;
    public String numbers;
    public int playId;
    /**
     * Empty by default, and getRealPrizes treats empty as having no odds.
     */
    public String prizes = "";
    public String lotteryClassName;

    public static final Creator<PlayWayLayoutModel> CREATOR = new Creator<PlayWayLayoutModel>() {
        @Override
        public PlayWayLayoutModel createFromParcel(Parcel in) {
            return new PlayWayLayoutModel(in);
        }

        @Override
        public PlayWayLayoutModel[] newArray(int size) {
            return new PlayWayLayoutModel[size];
        }
    };

    public PlayWayLayoutModel() {

    }

    protected PlayWayLayoutModel(Parcel in) {
        col = in.readInt();
        id = in.readInt();
        ints = in.readString();
        maxPrizes = in.readString();
        maxSel = in.readInt();
        minSel = in.readInt();
        numbers = in.readString();
        playId = in.readInt();
        prizes = in.readString();
        lotteryClassName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(col);
        dest.writeInt(id);
        dest.writeString(ints);
        dest.writeString(maxPrizes);
        dest.writeInt(maxSel);
        dest.writeInt(minSel);
        dest.writeString(numbers);
        dest.writeInt(playId);
        dest.writeString(prizes);
        dest.writeString(lotteryClassName);
    }

    public String getRealPrizes() {
        String prizeSplit;
        if (TextUtils.isEmpty(prizes)) {
            // 没有赔率时每个号码位填 -1
            StringBuilder sb = new StringBuilder();
            // Appends one -1 for each pipe-separated number, and numbers must be non-null here.
            // For "1|2|3" the builder holds "|-1|-1|-1", and dropping the leading pipe gives
            // "-1|-1|-1".
            String[] split = numbers.split("\\|");
            for (String s : split) {
                sb.append("|-1");
            }
            prizeSplit = sb.toString().replaceFirst("\\|", "");
        } else if (!TextUtils.isEmpty(maxPrizes)) {
            // 按比例在最低与最高赔率之间取值
            String[] split = prizes.split("\\|");
            // Indexed by the same i as the base prizes, so maxPrizes needs at least as many
            // entries as prizes.
            String[] maxPrizeSplit = maxPrizes.split("\\|");
            float shareRate = UserManager.getInstance().getShareRate(lotteryClassName);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                // Each entry is base + (max - base) * shareRate / 9, computed in float. For
                // example, base 1.9, max 2.0 and shareRate 4.5 give 1.9 + 0.1 * 0.5 = 1.95, which
                // HALF_UP rounding to five places prints as 1.95000 and which hides the float
                // noise.
                BigDecimal bigDecimal = BigDecimal.valueOf((Float.parseFloat(maxPrizeSplit[i]) - Float.parseFloat(split[i])) * shareRate / 9.0F + Float.parseFloat(split[i]));
                sb.append(bigDecimal.setScale(5, RoundingMode.HALF_UP).toPlainString());
                if (i != split.length - 1) {
                    sb.append("|");
                }
            }
            prizeSplit = sb.toString();
        } else {
            // Base prizes are present but no maximum is given, so the stored prizes string is
            // returned unchanged.
            prizeSplit = prizes;
        }
        return prizeSplit;
    }
}
