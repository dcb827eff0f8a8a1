/*
 * Binds content entities in one of two layouts: type 100, a themed card with image, title and
 * favourite icon, or type 101, a list row with optional image, description, counts, favourite icon
 * and a shown time. Every position gets the same type, read from defaultItemType, which
 * setLayoutType changes before items are bound. Taps on the images, favourite icons and list row
 * are registered as child clicks for the adapter's listener, and list rows keep their shown time
 * in PreferenceUtils so it stays the same across binds.
 */
package com.ixnetro.templates.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.view.RoundAppCompatImageView;
import com.ixnetro.templates.dimen.DensityUtils;
import com.ixnetro.templates.entity.UniverseListEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class UniverseListAdapter extends BaseMultiItemQuickAdapter<UniverseListEntity, BaseViewHolder> {

    /**
     * Starts at 101, the list layout; only setLayoutType("theme") changes it, and nothing here
     * sets it back.
     */
    private int defaultItemType;

    public UniverseListAdapter(List data) {
        super(data);
        defaultItemType = 101;
        addItemType(100, R.layout.adapter_universe_theme);
        addItemType(101, R.layout.adapter_universe_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, UniverseListEntity item) {
        bind(helper, item);
    }

    /**
     * Any value other than "theme" leaves the type unchanged, and a null type throws on the equals
     * call.
     */
    public void setLayoutType(String type) {
        if (type.equals("theme")) defaultItemType = 100;
    }

    /**
     * Replaces per-item types, so the whole list shares one layout.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return defaultItemType;
    }

    protected void bind(BaseViewHolder helper, UniverseListEntity item) {
        if (item == null) return;
        if (helper.getItemViewType() == 100) {
            Glide.with(mContext).load(item.getImg()).into((RoundAppCompatImageView)helper.getView(R.id.universe_theme_iv));
            helper.setText(R.id.universe_theme_tv, item.getTitle());
            helper.addOnClickListener(R.id.universe_theme_iv);
            helper.addOnClickListener(R.id.universe_theme_favor_iv);
            if (item.isCollection()) {
                helper.setImageResource(R.id.universe_theme_favor_iv, R.drawable.favor_select);
            } else {
                helper.setImageResource(R.id.universe_theme_favor_iv, R.drawable.favor_normal_white);
            }
            helper.setText(R.id.universe_theme_collect_count, String.valueOf(item.getCollectionCount()));
        } else if (helper.getItemViewType() == 101) {
            helper.addOnClickListener(R.id.universe_list_favor_iv);
            helper.addOnClickListener(R.id.universe_list_rl);
            View divider = helper.getView(R.id.universe_list_divide_line);
            // The divider's first layout params are kept in a view tag the first time an
            // image-less item is bound there; image items restore them, so a recycled row gets its
            // original divider back after showing an item without an image.
            Object originalParams = divider.getTag(R.id.universe_list_divide_line);
            if (!TextUtils.isEmpty(item.getImg())) {
                Glide.with(mContext).load(item.getImg()).into((RoundAppCompatImageView) helper.getView(R.id.universe_list_iv));
                helper.getView(R.id.universe_list_iv).setVisibility(View.VISIBLE);
                if (originalParams != null) divider.setLayoutParams((ViewGroup.LayoutParams) originalParams);
            } else {
                helper.getView(R.id.universe_list_iv).setVisibility(View.GONE);
                if (originalParams == null) divider.setTag(R.id.universe_list_divide_line, divider.getLayoutParams());
                // -1 is MATCH_PARENT, so the divider becomes full width and 1dp high.
                helper.getView(R.id.universe_list_divide_line).setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(1.0F)));
            }
            helper.setText(R.id.universe_list_title_tv, item.getTitle());
            helper.setText(R.id.universe_list_content_tv, TextUtils.isEmpty(item.getDescription()) ? "暂无介绍" : item.getDescription());
            helper.setText(R.id.universe_list_readCount_tv, String.valueOf(item.getReadCount()));
            helper.setText(R.id.universe_list_collect_count, String.valueOf(item.getCollectionCount()));
            if (item.isCollection()) {
                helper.setImageResource(R.id.universe_list_favor_iv, R.drawable.favor_select);
            } else {
                helper.setImageResource(R.id.universe_list_favor_iv, R.drawable.favor_normal);
            }
            // Show a stored time; if none is stored yet, pick a random one within the past week and keep it
            String time = PreferenceUtils.getString("ContentActivity" + item.getId(), "");
            if (TextUtils.isEmpty(time)) {
                // The key is "ContentActivity" plus the item id, so each item keeps one time. The
                // offset is at most 7 days, 604,800,000 ms; a Math.random() of 0.5 gives
                // 302,400,000 ms, a time three and a half days before now.
                String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        (long) (System.currentTimeMillis() - Math.random() * 7 * 24 * 60 * 60 * 1000)
                );
                PreferenceUtils.putString("ContentActivity" + item.getId(), timeStr);
                helper.setText(R.id.universe_list_createTime, timeStr);
            } else {
                helper.setText(R.id.universe_list_createTime, time);
            }
        }
    }
}
