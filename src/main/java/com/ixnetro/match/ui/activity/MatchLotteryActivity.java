/*
 * Shows the draw results of one lottery: the title is picked from key_lottery_id, and the id is
 * handed to a ResultFragment placed in the container.
 */
package com.ixnetro.match.ui.activity;

import android.os.Bundle;

import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.match.R;
import com.ixnetro.match.ui.football.ResultFragment;

/**
 * 竞彩开奖：按 key_lottery_id 显示比赛的开奖结果
 */
public class MatchLotteryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_lottery;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        int lotteryId = getIntent().getIntExtra("key_lottery_id", 100001);

        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleMainText(String.format("%s-开奖", lotteryId == 100001 ? "竞彩足球" : "竞彩篮球"));
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would put a second on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, ResultFragment.newInstance(lotteryId))
                    .commit();
        }
    }
}
