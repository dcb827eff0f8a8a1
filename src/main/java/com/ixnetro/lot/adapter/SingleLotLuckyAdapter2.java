package com.ixnetro.lot.adapter;

import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LotteryLuckyNumModel;

import java.util.List;

/**
 * One lottery's past draws, page by page, each row bound by LotteryHallAdapter. hasMore tells
 * whether the last page appended was a full one, so that another may follow.
 */
public class SingleLotLuckyAdapter2 extends LotteryHallAdapter {

    private boolean hasMore = true;

    public SingleLotLuckyAdapter2(List<LotteryLuckyNumModel> data) {
        super();
        mLayoutResId = R.layout.item_lottery_hall;
        setNewData(data);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void appendData(List<LotteryLuckyNumModel> data, boolean hasMore) {
        this.hasMore = hasMore;
        addData(data);
    }
}
