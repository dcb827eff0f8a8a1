/*
 * Shows the About Us screen: a title bar, a version label with a "V" prefix, a toast of the bare
 * version name after five quick taps on the launcher icon, and body text fetched by a
 * ContentLoader on a background thread. onContentLoaded takes the fetched text, replaces every
 * platform-name token with the app name and indents the first line with two invisible characters.
 */
package com.ixnetro.lot.component.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.base.BaseAbUIActivity;
import com.ixnetro.lot.component.ui.base.BaseActivity;
import com.ixnetro.lot.helper.AppVersion;
import com.ixnetro.lot.helper.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关于我们界面
 */
@Route(path = "/wwc/aboutUs")
public class AboutUsActivity extends BaseAbUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // initView must run after setContentView because it looks up views in that layout, and
        // loadContent starts last, after the views are set up.
        initView();
        initData();
        loadContent();
    }

    @Override
    protected void initView() {
        initTitleBar();
        initStatusBar();
        setTitleText(getString(R.string.own_about_us));
        String versionName = "V" + AppVersion.getVersionName(AboutUsActivity.this);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(versionName);
        findViewById(R.id.imv_ic_launcher).setOnClickListener(new View.OnClickListener() {

            // Sliding window of the last five tap times in uptime milliseconds. Slots start at 0,
            // so once the device has been up for over three seconds, the first four taps cannot
            // pass the check.
            long[] tapTimes = new long[5];
            @Override
            public void onClick(View v) {

                /**
                 * 3秒内连续点击5次显示版本号
                 * src 拷贝的源数组
                 * srcPos 从源数组的那个位置开始拷贝.
                 * dest 目标数组
                 * destPos 从目标数组的那个位置开始写数据
                 * length 拷贝的元素的个数
                 */
                System.arraycopy(tapTimes,1, tapTimes,0,tapTimes.length-1);
                //实现左移，然后最后一个位置更新距离开机的时间，如果最早一次点击距今不超过3秒，即连续点击了5次
                tapTimes[tapTimes.length-1] = SystemClock.uptimeMillis();
                // After the shift, tapTimes[0] is the fifth-most-recent tap. For example, with the
                // latest tap at 10000 ms, the toast shows only if that earlier tap was at 7000 ms
                // or later.
                if (tapTimes[0] >= (SystemClock.uptimeMillis()-3000)){
                    ToastUtils.showToast(AboutUsActivity.this, AppVersion.getVersionName(AboutUsActivity.this));
                }
            }
        });

    }

    private void loadContent() {
        new Thread(new BaseActivity.ContentLoader(AboutUsActivity.this, "about_us")).start();
    }

    @Override
    protected void onContentLoaded(final int status, String content) {
        // Only status 1 fills the text view; any other status leaves it as laid out.
        if (status == 1) {
            TextView tvAboutUs = findViewById(R.id.tv_about_us);
            Matcher matcher = Pattern.compile("lottery_platform_name").matcher(content);
            String after = matcher.replaceAll(getString(R.string.app_name));
            tvAboutUs.setText(after);
            // The two leading characters are painted transparent by the span over indexes 0 to 2,
            // so they still take up space and read as a first-line indent.
            SpannableStringBuilder sb = new SpannableStringBuilder("缩进" + tvAboutUs.getText());
            ForegroundColorSpan transparentSpan = new ForegroundColorSpan(Color.TRANSPARENT);
            sb.setSpan(transparentSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvAboutUs.setText(sb);
        }
    }

    @Override
    protected void onBack() {
        finish();
    }
}
