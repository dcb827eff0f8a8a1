/*
 * Shows the legal declaration under a fixed title. initData sets up the title and status bars and
 * starts a background loader for the "law_declaration" content. onContentLoaded swaps the
 * "lottery_platform_name" placeholder for the app name and displays the text.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.base.BaseAbUIActivity;
import com.ixnetro.lot.component.ui.base.BaseActivity;

import java.util.regex.Pattern;

public class LawLeagueActivity extends BaseAbUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_league);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        initTitleBar();
        initStatusBar();
        setTitleText("法律声明");
        new Thread(new BaseActivity.ContentLoader(this, "law_declaration")).start();
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    @Override
    protected void onContentLoaded(int id, String content) {
        // Only content delivered with id 1 is shown; other ids are ignored.
        if (id == 1) {
            TextView tvLeague = findViewById(R.id.tv_league);
            // The pattern has no regex metacharacters, so it matches the placeholder text
            // literally and replaces every occurrence.
            Pattern pattern = Pattern.compile("lottery_platform_name");
            String replaceContent = pattern.matcher(content).replaceAll(getString(R.string.app_name));
            tvLeague.setText(replaceContent);
        }
    }
}
