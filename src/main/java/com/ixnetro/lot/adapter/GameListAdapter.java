/*
 * Binds game entries to item_game_list rows: a name plus an icon that Glide loads from the entry's
 * url, or a bundled default icon when the url is empty.
 */
package com.ixnetro.lot.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.GameDetailModel;

import java.util.List;

/**
 * 游戏列表适配器
 */

public class GameListAdapter extends BaseQuickAdapter<GameDetailModel, BaseViewHolder> {


    public GameListAdapter(List<GameDetailModel> data) {
        super(R.layout.item_game_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameDetailModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, GameDetailModel item) {
        // Any exception while binding is printed and swallowed, so one bad entry leaves its row
        // partly bound instead of stopping the list.
        try {
            // An empty url starts no load; any pending load is cancelled and the icon view
            // shows the default icon.
            if (!TextUtils.isEmpty(item.getUrl())){
                // The loading drawable shows while the request runs, and the failure drawable
                // replaces it if the load fails.
                Glide.with(mContext)
                        .load(item.getUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.icon_loading) // 设置占位图
                                .error(R.drawable.icon_load_failure)) // 设置错误图
                        .into((AppCompatImageView) helper.getView(R.id.game_icon));
            } else {
                Glide.with(mContext).clear((AppCompatImageView) helper.getView(R.id.game_icon));
                helper.setImageResource(R.id.game_icon, R.drawable.icon_dft);
            }
            // The name is set after the icon, so a failure in the icon branch leaves the recycled
            // row showing its previous name.
            helper.setText(R.id.game_name,item.getGameName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
