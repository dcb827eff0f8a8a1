package com.ixnetro.lot.adapter;

import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LotteryLuckyNumModel;

import java.util.List;

/**
 * The draw results list: one row per lottery with its latest issue, time and numbers, bound by
 * LotteryHallAdapter.
 */
public class LotteryHallAdapter2 extends LotteryHallAdapter {

    public LotteryHallAdapter2(List<LotteryLuckyNumModel> data) {
        super();
        mLayoutResId = R.layout.item_lottery_hall;
        setNewData(data);
    }
}
