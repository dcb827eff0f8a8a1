/*
 * Shows a list of avatar image URLs and marks one as selected; the selected index is held in
 * selectedPosition and compared with each holder's adapter position while binding.
 */
package com.ixnetro.templates.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;

public class ChooseAvatarAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * Starts at 0, so the first avatar is marked until setSelectedPosition is called.
     */
    private int selectedPosition;

    public ChooseAvatarAdapter(java.util.List<String> data) {
        super(R.layout.item_choose_avatar, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; the mark moves only after the affected rows are rebound, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_item_avatar);
        Glide.with(mContext)
                .load(item)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar))
                .into(imageView);

        // The check flag is visible only on the row whose adapter position equals
        // selectedPosition, because setGone sets the view to GONE when its boolean is false.
        helper.setGone(R.id.iv_choose_flag, selectedPosition == helper.getAdapterPosition());
    }
}
