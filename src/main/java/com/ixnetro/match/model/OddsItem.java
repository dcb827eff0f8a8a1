/*
 * Pairs a bet option with its odds text and its selected and enabled flags. It provides display
 * text and sorts by the option's bet type, then by its order value. Equality compares the option's
 * identity, the odds text and both flags, and hashCode combines the same four values.
 */
package com.ixnetro.match.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class OddsItem implements Serializable,Comparable<OddsItem>{
    public BetOption mOption;
    public String odds = "";
    public boolean isSelect;
    public boolean enable;

    /**
     * The enable argument is stored in the enable field.
     */
    public OddsItem(BetOption option, String odds, boolean enable) {
        mOption = option;
        this.odds = odds;
        this.enable = enable;
    }

    /**
     * Creates an item that is enabled.
     */
    public OddsItem(BetOption option, String odds) {
        this(option, odds, true);
    }

    public String getName() {
        return mOption.getName();
    }

    public String getOdds() {
        return odds;
    }

    public String getNameAndOdds() {
        return String.format("%s %s", mOption.getName(), odds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof OddsItem))
            return false;
        OddsItem that = (OddsItem) o;
        // Options are compared by reference, which matches identityHashCode in hashCode, so two
        // distinct option objects make the items unequal even if the options look alike.
        return isSelect == that.isSelect &&
                enable == that.enable &&
                mOption == that.mOption &&
                odds.equals(that.odds);
    }

    @Override
    public int hashCode() {
        int result = System.identityHashCode(mOption);
        result = 31 * result + odds.hashCode();
        result = 31 * result + (isSelect ? 1 : 0);
        return 31 * result + (enable ? 1 : 0);
    }

    @Override
    public String toString() {
        return "OddsItem{" +
                "mOption=" + mOption +
                ", odds='" + odds + '\'' +
                ", isSelect=" + isSelect +
                ", enable=" + enable +
                '}';
    }

    //按betType排序，再按order排序
    @Override
    public int compareTo(@NonNull OddsItem o) {
        // If either option is null, the two items are treated as equal for ordering.
        if (mOption == null || o.mOption == null) {
            return 0;
        }

        //先按betType 排序
        int betType = mOption.getBetType();
        int otherBetType = o.mOption.getBetType();
        if (betType != otherBetType) {
            // Only the sign of the difference matters. For example, bet types 1 and 3 return -2,
            // so the first item sorts earlier.
            return betType - otherBetType;
        }
        //betType一样的情况下，order 越小，Option 排在越前
        return mOption.getOrder() - o.mOption.getOrder();

    }
}
