/*
 * Binds list entities to cards with title, description, salary, counts and an optional image, and
 * three flags change the layout: showReadCount, splitWords and collectMode. The flags are read on
 * each bind, so a change reaches rows only as they are rebound. Taps on the title, content,
 * salary, image and add button are registered as child clicks for whatever
 * OnItemChildClickListener is set on the adapter.
 */
package com.ixnetro.templates.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.templates.entity.UniverseListEntity;

import java.util.List;

public class ConcreteAdapter extends BaseQuickAdapter<UniverseListEntity, BaseViewHolder>{

    /**
     * Set to true in the constructor; splitWords and collectMode start false.
     */
    private boolean showReadCount;
    private boolean splitWords;
    private boolean collectMode;

    public ConcreteAdapter(@Nullable List<UniverseListEntity> data) {
        super(R.layout.item_concrete, data);
        showReadCount = true;
    }

    @Override
    protected void convert(BaseViewHolder helper, UniverseListEntity item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, UniverseListEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_collect_count, String.valueOf(item.getCollectionCount()));
        helper.setText(R.id.tv_read_count, String.valueOf(item.getReadCount()));
        helper.setGone(R.id.tv_read_count, showReadCount);
        String content = item.getDescription();
        // The description must be non-null here, since split is called on it. Example: "a b c"
        // becomes "a", two spaces, "b", two spaces, a newline, then "c" and two spaces.
        if (splitWords) {
            // Put two words on each line
            String[] arr = content.split(" ");
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<arr.length; i++) {
                sb.append(arr[i]).append("  ");
                if (i%2 == 1) sb.append("\n");
            }
            content = sb.toString();
        }
        helper.setText(R.id.tv_content, content);
        // In collect mode the add button is shown and the favourite icon and collection count are
        // hidden; outside collect mode it is the reverse.
        helper.setGone(R.id.tv_add, collectMode);
        helper.setGone(R.id.imv_favor, !collectMode);
        helper.setGone(R.id.tv_collect_count, !collectMode);
        helper.setText(R.id.tv_salary, item.getSalary());
        helper.setGone(R.id.imv_concrete, !TextUtils.isEmpty(item.getImg()));
        if (!TextUtils.isEmpty(item.getImg()))
            Glide.with(mContext).load(item.getImg()).apply(new RequestOptions()
                    .placeholder(R.drawable.icon_loading)
                    .error(R.drawable.icon_load_failure)).into((ImageView) helper.getView(R.id.imv_concrete));

        // The button label switches between two fixed texts depending on whether the item is
        // already collected.
        helper.setText(R.id.tv_add, !item.isCollection() ? "报名参加" : "取消报名" );
        helper.addOnClickListener(R.id.tv_add);
        helper.addOnClickListener(R.id.tv_salary);
        helper.addOnClickListener(R.id.tv_title);
        helper.addOnClickListener(R.id.tv_content);
        helper.addOnClickListener(R.id.imv_concrete);
    }

    public void setSplitWords(boolean splitWords) {
        this.splitWords = splitWords;
    }

    public void setShowReadCount(boolean showReadCount) {
        this.showReadCount = showReadCount;
    }

    public void setCollectMode(boolean collectMode) {
        this.collectMode = collectMode;
    }
}
