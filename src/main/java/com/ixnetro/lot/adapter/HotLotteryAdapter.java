/*
 * Shows one list in one of two layouts chosen by a platform type string: "lottery" gives hot grid
 * rows (view type 1), and any other value gives chess list rows (view type 2). getDefItemViewType
 * ignores the position, so the type set through setPlatformType applies to the whole list. Grid
 * rows show a name, an icon and a countdown line. Partial updates that carry a model as payload
 * rewrite only that countdown text.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.helper.LotteryConfigManager;
import com.ixnetro.lot.helper.LotteryCache;

import java.util.List;

public class HotLotteryAdapter extends BaseMultiItemQuickAdapter<LotteryModel, BaseViewHolder> {

    /**
     * Read on every view-type lookup and bind, so it must be set before rows are laid out, because
     * resolveViewType calls equals on it; setting it does not itself redraw the list.
     */
    private String type;

    public HotLotteryAdapter(List<LotteryModel> data) {
        super(data);

        // These ids must match the values 1 and 2 returned by resolveViewType.
        addItemType(1, R.layout.item_hot_grid);
        addItemType(2, R.layout.item_chess_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryModel item) {
        bindItem(helper, item);
    }

    public void setPlatformType(String type) {
        this.type = type;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return resolveViewType(type);
    }

    public int getViewType() {
        return resolveViewType(type);
    }

    protected void bindItem(BaseViewHolder helper, LotteryModel item) {

        if (resolveViewType(type) == 1) {
            bindHotItem(helper, item);
        } else if (resolveViewType(type) == 2) {
            helper.setText(R.id.tv_chess, item.gameName);
            // Chess rows show the game name and load the image from the item's url, with loading
            // and failure drawables.
            Glide.with(mContext)
                    .load(item.url)
                    .apply(new RequestOptions()
                            .error(R.drawable.icon_load_failure)
                            .placeholder(R.drawable.icon_loading))
                    .into((ImageView) helper.getView(R.id.iv_chess));
        }
    }

    private void bindHotItem(BaseViewHolder helper, LotteryModel item) {
        try {
            helper.setText(R.id.tv_hot_name, item.name);
            ImageView iconView = helper.getView(R.id.imv_hot_icon);
            ScreenUtils.fitView(iconView);

            // "j" rows show the fixed index description instead of a countdown and load the icon
            // at a 45 dp square size.
            if ("j".equals(item.type)) {
                helper.setText(R.id.tv_hot_countdown, item.indexDesc);
                String url = LotteryConfigManager.getInstance().getIconUrl(item.lotteryId);
                // When the config manager has no url, the value stored under "LotteryId" plus the
                // id is used, e.g. key "LotteryId12" for id 12.
                if (TextUtils.isEmpty(url)) url = PreferenceUtils.getString("LotteryId" + item.lotteryId, "");
                if (!TextUtils.isEmpty(url)) {
                    // The icon is not written to the disk cache, so it is fetched again from the
                    // url once it leaves memory.
                    Glide.with(mContext)
                            .load(url)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.icon_dft)
                                    .error(R.drawable.icon_dft)
                                    .override(ScreenUtils.dp2px(mContext, 45), ScreenUtils.dp2px(mContext, 45)))
                            .into(iconView);
                } else {
                    // Clearing first stops an earlier request on this recycled view from later
                    // replacing the default icon.
                    Glide.with(mContext).clear(iconView);
                    iconView.setImageResource(R.drawable.icon_dft);
                }
            } else if ("more".equals(item.type)) {
                // "more" rows cancel any icon load left from a previous item, then show a fixed
                // logo and text.
                Glide.with(mContext).clear(iconView);
                helper.setImageResource(R.id.imv_hot_icon, R.drawable.logo_more);
                helper.setText(R.id.tv_hot_countdown, "更多玩法彩票");
            } else {
                // All other rows turn showTime into countdown text through LotteryCache.
                helper.setText(R.id.tv_hot_countdown, LotteryCache.countdownText(mContext, item.showTime));
                String url = LotteryConfigManager.getInstance().getIconUrl(item.lotteryId);
                if (TextUtils.isEmpty(url)) url = PreferenceUtils.getString("LotteryId" + item.lotteryId, "");
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(mContext)
                            .load(url)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.icon_dft)
                                    .error(R.drawable.icon_dft))
                            .into(iconView);
                } else {
                    Glide.with(mContext).clear(iconView);
                    iconView.setImageResource(R.drawable.icon_dft);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    public void bindWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind through the base adapter, which reaches convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it must be a LotteryModel; "j" and "more" rows
            // are left alone because their second line does not depend on time, while others get
            // only their countdown text rewritten.
            LotteryModel model = (LotteryModel) payloads.get(0);
            if ("j".equals(model.type) || "more".equals(model.type)) {
            } else {
                holder.setText(R.id.tv_hot_countdown, LotteryCache.countdownText(mContext, model.showTime));
            }
        }
    }

    private int resolveViewType(String type) {
        return type.equals("lottery") ? 1 : 2;
    }

}
