/*
 * Builds a full-width action sheet, anchored at the bottom of the screen, for one chat message,
 * with share, info, delete and cancel rows. initViews reads shared state from the UserManager
 * singleton to decide which rows are visible: the current message's attachment, the chat account's
 * authority, the room authority and the room id. Each row's debounced click starts another screen
 * or dialog, calls the listener, or sends a delete request. Most rows dismiss the sheet and then
 * call release, so the builder is spent after one of them.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.ChatMultiListActivity;
import com.ixnetro.lot.component.ui.fragment.ChatRoomFragment;
import com.ixnetro.lot.entity.ChatContentType;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.BetNumberAdapter;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.UserManager;

import java.util.HashMap;
import java.util.Map;

public class ChatOperationDialog extends Dialog {
    public ChatOperationDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Holds the message id, the role and the fragment that receives room-share results. Create it,
     * call build(), then show the dialog.
     */
    public static class ChatOperationBuilder {
        private long messageId;
        private Context context;
        private ChatOperationDialog dialog;
        private ChatOperationListener listener;
        private ChatRoomFragment fragment;
        private Role role;

        /**
         * args must hold at least two elements: args[0] is cast to the listener and args[1] to
         * ChatRoomFragment. A shorter array or a different type throws here, before the dialog
         * exists.
         */
        public ChatOperationBuilder(Context context, Role role, long messageId, Object... args) {
            this.context = context;
            this.role = role;
            this.messageId = messageId;
            this.listener = (ChatOperationListener) args[0];
            this.fragment = (ChatRoomFragment) args[1];
            dialog = new ChatOperationDialog(this.context);
            View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_chat_operation, null);
            dialog.setContentView(contentView);
            // Only gravity and width are set; the height keeps whatever the window attributes
            // already hold.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ScreenUtils.getScreenWidth(this.context);
            dialog.getWindow().setAttributes(layoutParams);
            initViews(contentView);
        }

        public ChatOperationDialog build() {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        public void initViews(View contentView) {
            // isShare becomes true only when a current message exists and its attachment type is
            // PRECISE_PLAN, SHARE_ACHIEVEMENT or SHARE_ORDER.
            boolean isShare = false;
            if (UserManager.getInstance().currentMessage == null) {
                isShare = false;
            } else {
                int attachType = UserManager.getInstance().currentMessage.attachment.getType();
                if (ChatContentType.PRECISE_PLAN == attachType || ChatContentType.SHARE_ACHIEVEMENT == attachType ||
                        ChatContentType.SHARE_ORDER == attachType)
                    isShare = true;
            }
            // The share rows need room-share authority, a shareable attachment and a role whose
            // type is not 3. The room row then always shows, while the friend row also needs
            // share-to-friend authority. If the outer test fails, both rows are hidden.
            if (BetNumberAdapter.canShareRoom(UserManager.getInstance().chatAccount.authority)
                    && isShare && role.getType() != 3) {
                if (BetNumberAdapter.canShareToFriend(UserManager.getInstance().chatAccount.authority))
                    contentView.findViewById(R.id.ll_sharefriend).setVisibility(View.VISIBLE);
                else contentView.findViewById(R.id.ll_sharefriend).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_shareroom).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_sharefriend).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_shareroom).setVisibility(View.GONE);
            }

            // The delete row appears only when the room authority list, filtered by 8, contains
            // 16.
            if (BetNumberAdapter.filterByType(UserManager.getInstance().roomAuthority, 8).contains(16)) {
                contentView.findViewById(R.id.ll_deletemsg).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_deletemsg).setVisibility(View.GONE);
            }
            // The context starts the share list before release() nulls it, so this order must be
            // kept.
            contentView.findViewById(R.id.ll_sharefriend).setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View view) {
                    context.startActivity(new Intent(context, ChatMultiListActivity.class).putExtra("flag",
                            "share_list"));
                    dismissDialog();
                    release();
                }
            });

            contentView.findViewById(R.id.ll_shareroom).setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View view) {
                    // The fragment is registered as the room-selected listener and supplies the
                    // fragment manager, so it must still be set here. release() clears it
                    // afterwards.
                    ShareTargetDialog shareDialog = ShareTargetDialog.newInstance(1, true);
                    shareDialog.setOnRoomSelectedListener(fragment);
                    shareDialog.setDimAmount(0.5f)
                            .setOutCancel(false)
                            .show(fragment.getFragmentManager());
                    dismissDialog();
                    release();
                }
            });
            // Cancel only dismisses the sheet. It does not call release(), so the builder keeps
            // its references.
            contentView.findViewById(R.id.tv_chat_cancel).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    dismissDialog();
                }
            });

            contentView.findViewById(R.id.tv_chat_info).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // A null listener is skipped, but the sheet is still dismissed and released.
                    if (listener != null) listener.onChatInfo(role, UserManager.getInstance().roomId,
                            UserManager.getInstance().chatAccount.openid);
                    dismissDialog();
                    release();
                }
            });

            contentView.findViewById(R.id.ll_deletemsg).setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View view) {
                    // Sends the room id and this single message id as a string. If building or
                    // sending the request throws, the warning is logged and the sheet stays open,
                    // because dismissDialog and release sit inside the try.
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("roomId", UserManager.getInstance().roomId);
                        params.put("messageIds", String.valueOf(messageId));
                        UserManager.getInstance().sendRoomRequest(params, "deleteMessage");
                        dismissDialog();
                        release();
                    } catch (Exception e) {
                        LogUtils.logWarn(e.toString());
                    }
                }
            });
        }

        /**
         * Checks isShowing first, so calling this on a dialog that is already closed does nothing.
         */
        public void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Drops the dialog, context and fragment. The listener and role are kept. After this,
         * dismissDialog and the share rows have nothing to act on.
         */
        public void release() {
            if (dialog != null) dialog = null;
            if (context != null) context = null;
            if (fragment != null) fragment = null;
        }
    }

    /**
     * Receives the role, the current room id and the chat account's openid when the info row is
     * tapped.
     */
    public interface ChatOperationListener {
        void onChatInfo(Role role, String roomId, String openid);
    }
}
