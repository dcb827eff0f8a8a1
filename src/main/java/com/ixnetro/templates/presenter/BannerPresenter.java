/*
 * Opens ContentActivity for a tapped banner, copying its title, image URL, id and content into
 * intent extras.
 */
package com.ixnetro.templates.presenter;

import android.content.Intent;

import com.ixnetro.base.ui.BasePresenter;
import com.ixnetro.templates.entity.BannerEntity;
import com.ixnetro.templates.ui.activity.ContentActivity;
import com.ixnetro.templates.ui.fragment.BannerView;

public class BannerPresenter extends BasePresenter<BannerView> {

    public void openContent(BannerEntity entity) {
        // mView must be attached, because its context builds the intent and it starts the
        // activity.
        Intent intent = new Intent(mView.getContext(), ContentActivity.class);
        intent.putExtra("title", entity.getTitle());
        intent.putExtra("img_url", entity.getImg());
        intent.putExtra("list_id", entity.getId());
        intent.putExtra("content", entity.getContent());
        mView.startActivity(intent);
    }

}
