/*
 * Shows the HTML content of one item whose id arrives as the int extra "id". initView binds the
 * text view and makes the title bar's left text close the screen, then calls loadDetail.
 * loadDetail checks the id, shows a loading indicator and asks TemplateRepository for the content.
 * On success the content is rendered with Html.fromHtml; on failure the message is toasted, and
 * the indicator is hidden in both cases.
 */
package com.ixnetro.templates.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.api.TemplateRepository;

public class TemplateDetailActivity extends BaseActivity {

    private TextView introduceView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        introduceView = findViewById(R.id.tv_introduce);
        TitleBarView titleBarView = findViewById(R.id.title_detail);
        titleBarView.setOnLeftTextClickListener(v -> finish());

        loadDetail();
    }

    private void loadDetail() {
        int id = getIntent().getIntExtra("id", -1);
        // A missing extra yields the default -1, so an absent id and any non-positive id both end
        // here with a toast and no request.
        if (id <= 0) {
            ToastUtils.showCenter("传输的数据有误");
        } else {
            showLoading("正在获取详情数据...");
            TemplateRepository.getInstance().getTagContent(this, id,new ApiSubscriber<UniverseListEntity>() {
                @Override
                protected void onSuccess(long systemTime, UniverseListEntity data) {
                    hideLoading();
                    String html = data.getContent();
                    introduceView.setText(Html.fromHtml(html));
                }

                @Override
                protected void onFailure(int errCode, String msg) {
                    hideLoading();
                    ToastUtils.showCenter(msg);
                }
            });
        }
    }
}
