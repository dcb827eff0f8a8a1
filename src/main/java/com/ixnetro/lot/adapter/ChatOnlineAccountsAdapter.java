/*
 * Binds chat room member rows: nickname, an avatar that Glide loads with a circular crop, and a
 * level badge chosen by LevelIconUtils from the member's level.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.LevelIconUtils;

import java.util.List;

/**
 * 聊天室在线成员
 */
public class ChatOnlineAccountsAdapter extends BaseQuickAdapter<Role, BaseViewHolder> {

    public ChatOnlineAccountsAdapter(@Nullable List<Role> data) {
        super(R.layout.item_chatonline_accounts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Role item) {
        helper.setText(R.id.tv_chatonline_nickname, item.getNickname());
        // The default avatar is shown while loading and again if the image fails or its URL is
        // missing, so a recycled row shows the default rather than a blank space.
        Glide.with(mContext)
                .load(item.getHeadImg()).apply(new RequestOptions()
                .optionalCircleCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar))
                .into((ImageView) helper.getView(R.id.imv_chatonline_photo));
        // The level icon is set as the view's background, not as its image source.
        helper.setBackgroundRes(R.id.imv_chat_level, LevelIconUtils.getLevelIcon(item.getLevel()));
    }
}
