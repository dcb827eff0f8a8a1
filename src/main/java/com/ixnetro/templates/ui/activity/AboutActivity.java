/*
 * Shows the about screen, writing the app name into the corporation text; the title bar's left
 * button closes it.
 */
package com.ixnetro.templates.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;

public class AboutActivity extends BaseActivity {

    public TextView corporationText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        corporationText = findViewById(R.id.corporation);
        // Every occurrence of "platform" in the layout text becomes the app name; replaceAll
        // treats the app name as a replacement pattern, so a "$" or "\" in it is special.
        String corpText = corporationText.getText().toString().replaceAll("platform", getString(R.string.app_name));
        corporationText.setText(corpText);
        TitleBarView titleBarView = findViewById(R.id.title_fabout);
        titleBarView.setOnLeftTextClickListener(v -> finish());
        titleBarView.setLeftVisible(true);
    }

}
