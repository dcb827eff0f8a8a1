/*
 * Shows the legal declaration read from the "law_declaration" asset, with every
 * "lottery_platform_name" placeholder replaced by the app name, and can be opened through the
 * router path. The asset is read inside flatMap, so the read happens at subscription time rather
 * than when the chain is built. The text goes through the ioMain transformer and is bound to the
 * activity lifecycle. A successful result fills the text view; any error shows a fallback message.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.AssetUtils;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;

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
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());
        attentionView = findViewById(R.id.law_attention);
        Flowable
                .just(this)
                .flatMap(new Function<LegalNoteActivity, Flowable<String>>() {
                    @Override
                    public Flowable<String> apply(LegalNoteActivity context) {
                        // replaceAll takes a regex, but the placeholder has no metacharacters, so
                        // it is matched literally.
                        return Flowable.just(
                                AssetUtils.readAsset(context, "law_declaration").replaceAll("lottery_platform_name", getString(R.string.app_name))
                        );
                    }
                })
                .compose(RxSchedulers.ioMain())
                .compose(bindLifecycle())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<String>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String content) {
                        showContent(content);
                    }

                    public void showContent(String content) {
                        // A null result leaves the text view unchanged.
                        if (content != null) attentionView.setText(content);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including a failed asset read, shows this fallback text
                        // instead.
                        attentionView.setText("暂无内容");

                    }
                });

    }

}
