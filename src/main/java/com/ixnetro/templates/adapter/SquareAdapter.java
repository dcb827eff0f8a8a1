/*
 * Builds menu rows from SquareEntity items: each row shows the entity's name and an icon picked by
 * iconFor from the entity's icon key. The whole row is registered as a child-click target for the
 * adapter's listener.
 */
package com.ixnetro.templates.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.templates.entity.SquareEntity;

import java.util.List;

public class SquareAdapter extends BaseQuickAdapter<SquareEntity, BaseViewHolder> {
    public SquareAdapter(@Nullable List<SquareEntity> data) {
        super(R.layout.item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareEntity item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, SquareEntity item) {
        helper.setText(R.id.mine_writing, item.name);
        ImageView icon = helper.getView(R.id.mine_icon);
        // Placeholder and error both use the drawable from iconFor, so the same icon is shown
        // whatever state the Glide request is in.
        Glide.with(mContext).load("")
                .apply(new RequestOptions().placeholder(iconFor(item.icon)).error(iconFor(item.icon)))
                .into(icon);
        helper.addOnClickListener(R.id.mine_rl);
    }

    /**
     * Maps a fixed set of keys, spelled exactly as matched here, to drawables; any other key falls
     * back to icon_more. The key must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private int iconFor(String key) {
        switch (key) {
            case "more":
                return R.drawable.icon_more;
            case "collection":
                return R.drawable.icon_collection;
            case "feebacks":
                return R.drawable.icon_my_feedback;
            case "information":
                return R.drawable.icon_information;
            case "cache_offline":
                return R.drawable.icon_offline;
            case "cache_clear":
                return R.drawable.icon_clear;
            case "message_push":
                return R.drawable.icon_push;
            case "version":
                return R.drawable.icon_version;
            case "about":
                return R.drawable.icon_about;
            case "advice":
                return R.drawable.icon_advice;
        }
        return R.drawable.icon_more;
    }

}
