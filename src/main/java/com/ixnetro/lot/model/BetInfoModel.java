/*
 * Describes one bet selection: chosen data strings, type, count, money, odds, rebate, unit prize,
 * prize bounds, play id and a display flag. It offers getters, setters, a copy method and
 * Parcelable support. copy builds a new instance through the setters but shares the same data
 * list. The Parcel constructor and writeToParcel keep one field order that both must follow.
 */
package com.ixnetro.lot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BetInfoModel implements Parcelable {

    /**
     * copy shares this list rather than duplicating it. A parcel round trip rebuilds it as a new
     * ArrayList built by createStringArrayList.
     */
    private List<String> data;
    private String type;//数据类型
    private int betCount;
    private double betMoney;
    private float odds;
    private float rebate;
    private long unitPrize;
    private int playId;
    private String titleName;
    private float minPrize;
    private float maxPrize;
    //默认值-1
    private int showDivFlag = -1;

    public BetInfoModel() {
    }

    /**
     * Reads fields in declaration order, which writeToParcel also follows. A new field must be
     * added at the same position in both methods, or every later value is read from the wrong
     * bytes.
     */
    protected BetInfoModel(Parcel in) {
        data = in.createStringArrayList();
        type = in.readString();
        betCount = in.readInt();
        betMoney = in.readDouble();
        odds = in.readFloat();
        rebate = in.readFloat();
        unitPrize = in.readLong();
        playId = in.readInt();
        titleName = in.readString();
        minPrize = in.readFloat();
        maxPrize = in.readFloat();
        showDivFlag = in.readInt();
    }

    public static final Creator<BetInfoModel> CREATOR = new Creator<BetInfoModel>() {
        @Override
        public BetInfoModel createFromParcel(Parcel in) {
            return new BetInfoModel(in);
        }

        @Override
        public BetInfoModel[] newArray(int size) {
            return new BetInfoModel[size];
        }
    };

    public int getShowDivFlag() {
        return this.showDivFlag;
    }

    public void setShowDivFlag(int showDivFlag) {
        this.showDivFlag = showDivFlag;
    }

    public long getUnitPrize() {
        return unitPrize;
    }

    public void setUnitPrize(long unitPrize) {
        this.unitPrize = unitPrize;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getBetCount() {
        return betCount;
    }

    public void setBetCount(int betCount) {
        this.betCount = betCount;
    }

    public double getBetMoney() {
        return betMoney;
    }

    public void setBetMoney(double betMoney) {
        this.betMoney = betMoney;
    }

    public float getOdds() {
        return odds;
    }

    public void setOdds(float odds) {
        this.odds = odds;
    }

    public float getRebate() {
        return rebate;
    }

    public void setRebate(float rebate) {
        this.rebate = rebate;
    }

    public int getPlayId() {
        return playId;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public float getMinPrize() {
        return minPrize;
    }

    public void setMinPrize(float minPrize) {
        this.minPrize = minPrize;
    }

    public float getMaxPrize() {
        return maxPrize;
    }

    public void setMaxPrize(float maxPrize) {
        this.maxPrize = maxPrize;
    }

    /**
     * Copies each field one by one through its setter. The data list reference is shared, so
     * adding or removing entries on the copy also changes the original's list. A field added to
     * the class must also be copied here. Otherwise the copy keeps that field's default, for
     * example 0 for a number, or -1 for showDivFlag.
     */
    public BetInfoModel copy(){
        BetInfoModel betInfoModel = new BetInfoModel();
        betInfoModel.setData(data);
        betInfoModel.setType(type);
        betInfoModel.setTitleName(titleName);
        betInfoModel.setPlayId(playId);
        betInfoModel.setRebate(rebate);
        betInfoModel.setBetMoney(betMoney);
        betInfoModel.setBetCount(betCount);
        betInfoModel.setOdds(odds);
        betInfoModel.setUnitPrize(unitPrize);
        betInfoModel.setMaxPrize(maxPrize);
        betInfoModel.setMinPrize(minPrize);
        betInfoModel.setShowDivFlag(showDivFlag);
        return betInfoModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. The list goes first through writeStringList, and the scalar
     * fields follow in declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(data);
        dest.writeString(type);
        dest.writeInt(betCount);
        dest.writeDouble(betMoney);
        dest.writeFloat(odds);
        dest.writeFloat(rebate);
        dest.writeLong(unitPrize);
        dest.writeInt(playId);
        dest.writeString(titleName);
        dest.writeFloat(minPrize);
        dest.writeFloat(maxPrize);
        dest.writeInt(showDivFlag);
    }
}
