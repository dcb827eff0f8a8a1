/*
 * Binds chat-room summaries into cards. Each card's background is chosen from the room index
 * modulo 4, its labels come from the room's type, online count, mute state and index, and its
 * cover image is loaded into a circular avatar with a white placeholder and a white error image.
 */
package com.ixnetro.lot.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.widget.CircleImageView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.ServerInitMessage;

import java.util.List;

public class MoreChatRoomAdapter extends BaseQuickAdapter<ServerInitMessage, BaseViewHolder> {
    public MoreChatRoomAdapter(List<ServerInitMessage> data) {
        super(R.layout.item_more_chatroom2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerInitMessage item) {
        bindChatRoom(helper, item);
    }

    protected void bindChatRoom(BaseViewHolder helper, ServerInitMessage model) {
        // Index 4 maps to 0 and so to bg_4; index 5 maps to 1 and so to bg_1. A negative index
        // gives a negative remainder, which falls through to the default background.
        helper.setBackgroundRes(R.id.imv_chatroom_bg,getBackgroundRes(model.getIndex() % 4))
                .setText(R.id.tv_chatroom_name, model.getName())
                .setText(R.id.tv_chatroom_type, model.getType() == 4? "私密" : "普通")
                .setText(R.id.tv_chatroom_count, model.getOnlineNumber() + "")
                .setText(R.id.tv_chatroom_enable, model.isEnableChat()? "未禁言" : "禁言中")
                .setText(R.id.tv_chatroom_index, model.getIndex() + "");
        CircleImageView rivAvatar = helper.getView(R.id.iv_chatroom_avatar);
        // White is shown while the cover loads and stays in place if the load fails.
        Glide.with(mContext)
                .load(model.getCover())
                .apply(new RequestOptions()
                        .placeholder(R.color.white)
                        .error(R.color.white))
                .into(rivAvatar);
    }

    /**
     * The remainder selects a background; any value outside 0 to 3 keeps chatroom_bg_1.
     */
    private int getBackgroundRes(int index) {
        int res = R.drawable.chatroom_bg_1;
        switch (index) {
            case 0:
                res = R.drawable.chatroom_bg_4;
                break;
            case 1:
                res = R.drawable.chatroom_bg_1;
                break;
            case 2:
                res = R.drawable.chatroom_bg_2;
                break;
            case 3:
                res = R.drawable.chatroom_bg_3;
                break;
        }
        return res;
    }
}
