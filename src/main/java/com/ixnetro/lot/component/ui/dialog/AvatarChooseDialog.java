/*
 * Shows a full-width, 252dp-tall dialog anchored at the bottom of the screen, with a four-column
 * grid of avatar strings and a confirm button. The button stays disabled until a cell is selected.
 * The nested builder creates the dialog, inflates the layout and wires up the grid in its
 * constructor, so build() only sets the cancel behaviour. On confirm, the builder reports the
 * chosen avatar to the listener, dismisses the dialog and drops its references.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.ChooseAvatarAdapter;

import java.util.List;

public class AvatarChooseDialog extends Dialog {
    public AvatarChooseDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Construct the builder, call build(), then show the returned dialog. The builder keeps the
     * dialog so that dismiss() and release() can act on it later.
     */
    public static class AvatarChooseBuilder implements View.OnClickListener {
        private AvatarChooseDialog dialog;
        private Context context;
        private List<String> avatars;
        private AvatarChooseListener listener;
        private RecyclerView recyclerView;
        private Button confirmButton;
        private ChooseAvatarAdapter adapter;

        public AvatarChooseBuilder(Context context, List<String> avatars, AvatarChooseListener listener) {
            this.context = context;
            this.avatars = avatars;
            this.listener = listener;
            dialog = new AvatarChooseDialog(this.context);
            View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_choose_avatar, null, false);
            dialog.setContentView(contentView);
            // The window attributes are changed after setContentView, so the dialog sits on the
            // bottom edge at full screen width.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.height = ScreenUtils.dp2px(this.context, 252.0F);
            params.width = ScreenUtils.getScreenWidth(this.context);
            dialog.getWindow().setAttributes(params);
            initViews(contentView);
        }

        private void initViews(View view) {
            recyclerView = view.findViewById(R.id.recyclerView);
            confirmButton = view.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            adapter = new ChooseAvatarAdapter(avatars);
            // Each tap stores the position in the adapter and redraws every cell, which clears the
            // old highlight. The confirm button's enabled state then follows whether a selection
            // exists.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    adapter.setSelectedPosition(i);
                    adapter.notifyDataSetChanged();
                    confirmButton.setEnabled(adapter.getSelectedPosition() != -1);
                }
            });
            recyclerView.setAdapter(adapter);
            // At start the button is enabled only if the adapter already reports a selected
            // position other than -1.
            confirmButton.setEnabled(adapter.getSelectedPosition() != -1);
        }

        public AvatarChooseDialog build() {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            release();
        }

        /**
         * Nulls the dialog, context and listener. avatars.clear() empties the caller's own list,
         * because the builder holds that reference rather than a copy.
         */
        public void release() {
            if (dialog != null) dialog = null;
            if (context != null) context = null;
            if (listener != null) listener = null;
            if (avatars != null) avatars.clear();
        }

        /**
         * The listener gets a 1-based index. Picking the third cell gives position 2, so it
         * receives 3 together with avatars.get(2). This runs only from the confirm button, which
         * is enabled only while a position is selected.
         */
        @Override
        public void onClick(View view) {
            listener.onAvatarChosen(adapter.getSelectedPosition() + 1, avatars.get(adapter.getSelectedPosition()));
            dismiss();
        }
    }

    public interface AvatarChooseListener {
        void onAvatarChosen(int index, String unionAvatar);
    }
}
