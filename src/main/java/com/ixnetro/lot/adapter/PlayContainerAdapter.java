/*
 * Fills each tab row with the item's tab label and an icon. The icon is loaded with Glide when a
 * URL is present, and otherwise the row shows the default icon.
 */
package com.ixnetro.lot.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.PlayH5Model;

public class PlayContainerAdapter extends BaseQuickAdapter<PlayH5Model, BaseViewHolder> {

    /**
     * Passes layout id 0 to the base adapter, so this constructor sets no row layout of its own.
     */
    protected PlayContainerAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlayH5Model item) {

        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, PlayH5Model item) {
        helper.setText(R.id.tv_play_tab,item.tab);
        // icon_dft is shown while the image loads and also when the load fails.
        if (!TextUtils.isEmpty(item.icon)){
            Glide.with(mContext)
                    .load(item.icon)
                    .apply(new RequestOptions().error(R.drawable.icon_dft).placeholder(R.drawable.icon_dft))
                    .into((ImageView)helper.getView(R.id.imv_play));
        } else {
            ImageView imvPlay = helper.getView(R.id.imv_play);
            // Clearing cancels any load still pending for this recycled view, so an earlier row's
            // image cannot later replace the default icon.
            Glide.with(mContext).clear(imvPlay);
            imvPlay.setImageResource(R.drawable.icon_dft);
        }
    }
}
