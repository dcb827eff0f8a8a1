/*
 * Binds rows of chat accounts the user can switch between. Each row shows a check box for the
 * selected account, a background colour by account type, the identity, nickname, level and avatar.
 * Taps on the check box are handed to the base adapter's child-click callbacks rather than handled
 * here.
 */
package com.ixnetro.lot.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.lot.R;

import java.util.List;

public class SwitchIdentityAdapter extends BaseQuickAdapter<ChatAccountModel, BaseViewHolder> {


    public SwitchIdentityAdapter(List<ChatAccountModel> data) {
        super(R.layout.item_switchid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatAccountModel item) {
        fillItem(helper, item);
    }

    protected void fillItem(BaseViewHolder holder, ChatAccountModel item) {
        ((CheckBox) holder.getView(R.id.ckb_switch_use)).setChecked(item.isSelected);
        // The check state and background are set on every bind, so a reused row never keeps the
        // previous account's state.
        holder.getView(R.id.imv_identify_bg).setBackgroundResource(getIdentityBg(item.type));
        holder.setText(R.id.tv_switch_id, item.identity);
        holder.setText(R.id.tv_switch_nick, item.nickname);
        // Level 3 shows as "等级： V3".
        holder.setText(R.id.tv_switch_rand, "等级： V" + item.level);
        // An empty headImg skips the image load and shows the default avatar instead.
        if (!TextUtils.isEmpty(item.headImg)) {
            Glide.with(mContext).load(item.headImg)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar))
                    .into((ImageView) holder.getView(R.id.imv_switch_photo));
        } else {
            // The pending load is cleared before the default avatar is set, so an older request
            // cannot overwrite it.
            Glide.with(mContext).clear((ImageView) holder.getView(R.id.imv_switch_photo));
            ((ImageView) holder.getView(R.id.imv_switch_photo)).setImageResource(R.drawable.default_avatar);
        }
        // Registers the check box so that taps on it reach the adapter's child-click listener.
        holder.addOnClickListener(R.id.ckb_switch_use);
    }

    /**
     * Types 2, 3 and 4 map to the green, yellow and red-blue backgrounds. Type 1 and any other
     * value, including zero or a negative number, fall back to blue.
     */
    private int getIdentityBg(int type) {
        int ret = R.drawable.identity_blue_bg;
        switch (type) {
            case 1:
            default:
                break;
            case 2:
                ret = R.drawable.identity_green_bg;
                break;
            case 3:
                ret = R.drawable.identity_yellow_bg;
                break;
            case 4:
                ret = R.drawable.identity_red_blue;
                break;
        }
        return ret;
    }
}
