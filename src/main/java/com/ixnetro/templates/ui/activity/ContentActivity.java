/*
 * Shows one content item from intent extras: its title, an optional image, an HTML body, and a
 * display time kept per item in preferences. When the body extra is empty, the body is fetched by
 * list id. When an "isfavor" extra is present, the title bar's right button toggles the item's
 * favorite state on the server. If no account is signed in, it opens the login screen instead. The
 * icon and isFavorite change only after the server confirms.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.view.RoundAppCompatImageView;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.api.TemplateRepository;

import java.text.SimpleDateFormat;

public class ContentActivity extends BaseActivity {

    /**
     * Current favorite state; the click handler reads it to choose between collect and uncollect,
     * and flips it only on success.
     */
    private boolean isFavorite;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            TextView contentTime = findViewById(R.id.content_time);
            // A missing "list_id" gives 0, so all such items share the key "ContentActivity0"; id
            // 42 uses "ContentActivity42".
            int listId = intent.getIntExtra("list_id", 0);
            String time = PreferenceUtils.getString("ContentActivity" + listId, "");
            // A week is 604,800,000 ms, so the stored time falls between now and seven days ago.
            // The arithmetic runs in double, so it cannot overflow int, and the format uses the
            // device's default time zone.
            if (TextUtils.isEmpty(time)) {
                // Pick a random time within the last week and remember it for this item
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((long) (System.currentTimeMillis() - Math.random() * 7 * 24 * 60 * 60 * 1000));
                PreferenceUtils.putString("ContentActivity" + listId, time);
                contentTime.setText(time);
            } else {
                contentTime.setText(time);
            }

            TitleBarView titleBarView = findViewById(R.id.content_title);
            titleBarView.setOnLeftTextClickListener(v -> finish());
            String isFavor = intent.getStringExtra("isfavor");
            // Without the extra, the right button gets no listener and no icon; any value other
            // than "true" means not favorited.
            if (!TextUtils.isEmpty(isFavor)) {
                isFavorite = isFavor.equals("true");
                updateFavoriteIcon(titleBarView, isFavorite);
                titleBarView.setOnRightTextClickListener(v -> {
                    // Without a signed-in account, the login screen opens and no request is sent.
                    if (!UserManager.getInstance().hasAccountUsername()) {
                        startActivity(new Intent(ContentActivity.this, CLoginActivity.class));
                    } else {
                        showLoading(getString(R.string.loading_show));
                        // The request carries the desired new state: a favorited item sends false
                        // to remove it, and an unfavorited one sends true.
                        boolean collect = !isFavorite;
                        CollectionRequest collectionRequest = new CollectionRequest(UserManager.getInstance().getUserName(), collect, listId);
                        TemplateRepository.getInstance().collect(this, collectionRequest, new ApiSubscriber<Boolean>() {
                            @Override
                            protected void onSuccess(long systemTime, Boolean aBoolean) {
                                hideLoading();
                                // The state flips only after success, so a failed request leaves
                                // both state and icon unchanged; the toast reflects the new state.
                                isFavorite = !isFavorite;
                                if (isFavorite) {
                                    ToastUtils.showCenter("收藏成功！");
                                } else {
                                    ToastUtils.showCenter("取消收藏成功！");
                                }
                                updateFavoriteIcon(titleBarView, isFavorite);
                            }

                            @Override
                            protected void onFailure(int code, String message) {
                                hideLoading();
                                ToastUtils.showCenter(message);
                            }
                        });
                    }
                });
            }
            titleBarView.setTitleMainText(intent.getStringExtra("title"));
            RoundAppCompatImageView contentIv = findViewById(R.id.content_iv);
            String url = intent.getStringExtra("img_url");
            // A missing or empty image URL sets the image view to GONE, which also frees its
            // layout space.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(ContentActivity.this).load(url).into(contentIv);
            } else {
                contentIv.setVisibility(View.GONE);
            }
            TextView contentTv = findViewById(R.id.content_tv);
            String content = intent.getStringExtra("content");
            // Html.fromHtml turns the markup into styled text in both branches; only the fetch
            // path waits on the network.
            if (TextUtils.isEmpty(content)) {
                TemplateRepository.getInstance().getTagContent(
                        this, listId, new ApiSubscriber<UniverseListEntity>() {
                            @Override
                            protected void onSuccess(long systemTime, UniverseListEntity entity) {
                                contentTv.setText(Html.fromHtml(entity.getContent()));
                            }
                        });
            } else {
                contentTv.setText(Html.fromHtml(content));
            }
        }
    }

    /**
     * The parameter shadows the field, so the icon follows the value passed in.
     */
    private void updateFavoriteIcon(TitleBarView titleBarView, boolean isFavorite) {
        if (isFavorite) {
            titleBarView.setRightTextDrawable(R.drawable.favor_select);
        } else {
            titleBarView.setRightTextDrawable(R.drawable.favor_normal_white);
        }
    }
}
