package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.AssetUtils;

import u620.u58f.u781.u782_2;
import u620.u58f.u781_2;

/**
 * 法律声明
 */
@Route(path = "/wwc/agreement")
public class LegalNoteActivity extends BaseActivity {

    private TextView attentionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_legal_note;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());
        attentionView = findViewById(R.id.law_attention);
        u781_2
                .ؠ(this)
                .֏(new u782_2<LegalNoteActivity, u781_2<String>>() {
                    @Override
                    public u781_2<String> ֏(LegalNoteActivity context) {
                        return u781_2.ؠ(
                                AssetUtils.readAsset(context, "law_declaration").replaceAll("lottery_platform_name", getString(R.string.app_name))
                        );
                    }
                })
                .֏(RxSchedulers.ioMain())
                .֏(bindLifecycle())
                .֏(new u620.u58f.u788.u58f_2<String>() {

                    @Override
                    public void h_() {

                    }

                    @Override
                    public void b_(String content) {
                        showContent(content);
                    }

                    public void showContent(String content) {
                        if (content != null) attentionView.setText(content);
                    }

                    @Override
                    public void ֏(Throwable e) {
                        attentionView.setText("暂无内容");

                    }
                });

    }

}
