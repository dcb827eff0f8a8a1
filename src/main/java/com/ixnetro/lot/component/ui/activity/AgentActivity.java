/*
 * Shows the agent application screen. onCreate sets the layout, and initView sets up the title bar
 * and status bar, sets the title and calls initData; back simply finishes.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.base.BaseAbUIActivity;

/**
 * 申请代理界面
 */
@Route(path = "/wwc/startapp?appid=10001")
public class AgentActivity extends BaseAbUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent);
        initView();
    }

    @Override
    protected void initView() {
        initTitleBar();
        initStatusBar();
        setTitleText(getString(R.string.agent_apply));
        initData();
    }

    @Override
    protected void onBack() {
        finish();
    }
}
