/*
 * Shows ServerMessageInfoBean items in a NiceDialog with a title that counts them and a close
 * icon. newInstance copies the given list into the dialog; convertView binds the title and
 * RecyclerView and caps the root height, and onCreate sets the side margin from the screen width.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.base.widget.DividerItemDecoration;
import com.ixnetro.base.widget.RecyclerViewNoBugLinearLayoutManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.MentionAdapter;
import com.ixnetro.lot.entity.ServerMessageInfoBean;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MentionListDialog extends BaseNiceDialog {
    private List<ServerMessageInfoBean> messages;

    public static MentionListDialog newInstance(@NonNull List<ServerMessageInfoBean> objects) {
        MentionListDialog dialog = new MentionListDialog();
        // Copying means later changes to the caller's list do not reach the adapter.
        dialog.messages = new ArrayList<>(objects);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.layout_dialog_mention_list;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        ((TextView) holder.getView(R.id.tv_title)).setText(String.format("消息列表(%s条)", Integer.valueOf(messages.size())));
        holder.getView(R.id.iv_close).setOnClickListener(v -> dismiss());
        RecyclerView rvData = holder.getView(R.id.recyclerView);
        rvData.setAdapter(new MentionAdapter(messages));
        rvData.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        rvData.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.HORIZONTAL,
                R.drawable.shape_divider_horizontal));
        LinearLayout llRoot = holder.getView(R.id.ll_root);
        // A root measured taller than half the screen is clamped: on a screen 1920 pixels tall, a
        // 1200-pixel root becomes 960.
        int rootHeight = ScreenUtils.getViewHeight(llRoot);
        if (rootHeight > ScreenUtils.getScreenHeight(getContext()) / 2) {
            ViewGroup.LayoutParams params = llRoot.getLayoutParams();
            params.height = ScreenUtils.getScreenHeight(getContext()) / 2;
            llRoot.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // The margin is one twelfth of the screen width in pixels passed through px2dp: a
        // 1080-pixel width gives 90 pixels before conversion.
        setMargin(ScreenUtils.px2dp(getContext(), screenWidth / 12));
    }
}
