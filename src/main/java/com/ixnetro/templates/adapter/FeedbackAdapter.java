/*
 * Binds each feedback entry's creation time and content to the two text views of an item_feedback
 * row, with no click handling.
 */
package com.ixnetro.templates.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.templates.entity.FeedbackEntity;

import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<FeedbackEntity, BaseViewHolder>{
    public FeedbackAdapter(@Nullable List<FeedbackEntity> data) {
        super(R.layout.item_feedback, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackEntity item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, FeedbackEntity item) {
        helper.setText(R.id.feedback_time, item.getCreateTime());
        helper.setText(R.id.feedback_content, item.getContent());
    }
}
