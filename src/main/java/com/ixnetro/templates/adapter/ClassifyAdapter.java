/*
 * Binds each classification to a card with an optional image, a name and a nested three-column
 * grid of labels backed by LabelAdapter. Label taps reach the listener set here through
 * LabelAdapter's child-click registration, and that listener opens ConcreteActivity with the
 * tapped label's flag and name.
 */
package com.ixnetro.templates.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.LabelEntity;
import com.ixnetro.templates.ui.activity.ConcreteActivity;

import java.util.List;

public class ClassifyAdapter extends BaseQuickAdapter<ClassifyEntity, BaseViewHolder>{
    public ClassifyAdapter(@Nullable List<ClassifyEntity> data) {
        super(R.layout.item_classify, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyEntity item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, ClassifyEntity item) {
        // The image view is shown only when the entity has an image URL, and Glide runs only in
        // that case; a loading drawable shows during the download and a failure drawable if it
        // fails.
        helper.setGone(R.id.imv_classify, !TextUtils.isEmpty(item.getImg()));
        if (!TextUtils.isEmpty(item.getImg()))
            Glide.with(mContext).load(item.getImg()).apply(new RequestOptions()
                    .placeholder(R.drawable.icon_loading)
                    .error(R.drawable.icon_load_failure)).into((ImageView) helper.getView(R.id.imv_classify));
        // A null or empty name falls back to a fixed placeholder label.
        helper.setText(R.id.tv_classify, !TextUtils.isEmpty(item.getName()) ? item.getName() : "暂无分类");

        RecyclerView rv = helper.getView(R.id.container_label);
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        // With nested scrolling off, the outer list handles scroll gestures that start over the
        // inner label grid.
        rv.setNestedScrollingEnabled(false);
        LabelAdapter adapter = new LabelAdapter(item.getData());
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            Intent intent = new Intent(mContext, ConcreteActivity.class);
            LabelEntity label = adapter.getData().get(position);
            intent.putExtra("flag", label.getFlag());
            intent.putExtra("title", label.getName());
            mContext.startActivity(intent);
        });
    }
}
