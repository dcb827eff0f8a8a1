/*
 * Mutable holder for a public list of LotteryUrlModel, initially null.
 */
package com.ixnetro.lot.event;

import com.ixnetro.lot.model.LotteryUrlModel;

import java.util.List;

public class LotteryUrlList {
    public List<LotteryUrlModel> urls;
}
