/*
 * Carries lottery ids packed into one string field.
 */
package com.ixnetro.lot.okhttp.protocol;

public class LotteryIdsReq {
    public String lotteryIds;


    public LotteryIdsReq(String lotteryIds) {
        this.lotteryIds = lotteryIds;
    }
}
