/*
 * Shows one notice passed in the intent: its title, one time line and an HTML body with clickable
 * links. A missing notice closes the screen at once.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.NoticeModel;

/**
 * 公告详情（extra "NOTICE_MODEL"）：标题、发布时间和正文。
 */
public class NoticeDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> finish());

        NoticeModel notice = (NoticeModel) getIntent().getSerializableExtra("NOTICE_MODEL");
        // finish() only schedules closing, so the return is what keeps the lines below from
        // dereferencing a null notice.
        if (notice == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_notice_title)).setText(notice.title);
        ((TextView) findViewById(R.id.tv_notice_time)).setText(TextUtils.isEmpty(notice.issueTime) ? notice.time : notice.issueTime);
        TextView contentView = findViewById(R.id.tv_notice_content);
        // Html.fromHtml turns the markup into styled text, and the movement method on the next
        // line is what makes its links respond to taps. A null body shows as empty text.
        contentView.setText(notice.content == null ? "" : Html.fromHtml(notice.content));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
