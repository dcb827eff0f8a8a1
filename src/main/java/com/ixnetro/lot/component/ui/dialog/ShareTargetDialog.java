/*
 * Shows a picker dialog whose list is either chat rooms or friends, chosen by the integer passed
 * to newInstance and read back from the arguments in onCreate. For rooms, convertView installs an
 * empty RoomAdapter, and loadRooms fetches the room list off the main thread, falling back to the
 * rooms cached in UserManager on error. updateRooms then filters the result and shows it. Tapping
 * a row either forwards the pending transfer message kept in UserManager or reports the room to a
 * registered OnRoomSelectedListener, then dismisses. onDestroyView cancels the request and drops
 * the listener.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.helper.LevelIconUtils;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.TransferMessageModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.okhttp.ResponseHandler;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareTargetDialog extends BaseNiceDialog {
    private RecyclerView recyclerView;
    private RoomAdapter roomAdapter;
    /**
     * 1 shows rooms and 2 shows friends; any other value leaves the list without an adapter, so
     * only the cancel button works.
     */
    private int targetType;
    private ResponseHandler<List<ServerInitMessage>> roomCallback;
    /**
     * When true, a room tap forwards the pending transfer message directly instead of calling
     * roomSelectedListener.
     */
    private boolean fromChatRoom;
    private OnRoomSelectedListener roomSelectedListener;

    public static ShareTargetDialog newInstance(int targetType) {
        return newInstance(targetType, false);
    }

    /**
     * Both values travel in the arguments Bundle and are read back in onCreate under the same
     * keys.
     */
    public static ShareTargetDialog newInstance(int targetType, boolean fromChatRoom) {
        ShareTargetDialog dialog = new ShareTargetDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("key_flag", targetType);
        arguments.putBoolean("key_from_chat_room", fromChatRoom);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // With no arguments both fields keep their defaults, 0 and false, so convertView populates
        // no list.
        if (arguments != null) {
            targetType = arguments.getInt("key_flag");
            fromChatRoom = arguments.getBoolean("key_from_chat_room");
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_share_room;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        holder.setOnClickListener(R.id.imv_chat_cancel, new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                dismiss();
            }
        });
        recyclerView = holder.getView(R.id.rcv_customer_scene);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (targetType == 1) {
            holder.setText(R.id.tv_share_title, "请选择聊天室");
            // Starts with null data; the adapter stays empty until loadRooms delivers a result
            // through updateRooms.
            roomAdapter = new RoomAdapter(null);
            recyclerView.setAdapter(roomAdapter);
            loadRooms();
        } else if (targetType == 2) {
            holder.setText(R.id.tv_share_title, "请选择好友");
            // The adapter is given UserManager's friends list itself, and the size of that same
            // list decides the height cap below.
            recyclerView.setAdapter(new FriendAdapter(UserManager.getInstance().friends));

            // More than five rows caps the list at 240dp so it scrolls: with six friends the list
            // is 240dp tall, while with five it keeps its layout height.
            if (UserManager.getInstance().friends.size() > 5) {
                float height = ScreenUtils.dp2px(getContext(), 240.0F);
                ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
                lp.height = (int) height;
                recyclerView.setLayoutParams(lp);
            }
        }
    }

    private void loadRooms() {
        // Kept in a field so onDestroyView can dispose of it if the response arrives after the
        // view is gone.
        roomCallback = new ResponseHandler<List<ServerInitMessage>>() {
            @Override
            protected void onSuccess(long systemTime, List<ServerInitMessage> data) {
                // updateRooms runs first and removes type 2 entries from this same list, so only
                // the remaining rooms are written into the UserManager cache.
                updateRooms(data);
                for (ServerInitMessage message : data) {
                    UserManager.getInstance().rooms.put(message.getRoomId(), message);
                }
            }

            @Override
            protected void onError(int code, String message) {
                LogUtils.logError(message);
                // Passes a fresh copy of the cached rooms, so the type 2 removal in updateRooms
                // leaves the cache itself untouched.
                updateRooms(new ArrayList<>(UserManager.getInstance().rooms.values()));
            }
        };
        LotteryApi.getInstance().fetchServerInitMessages()
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(roomCallback);
    }

    private void updateRooms(List<ServerInitMessage> data) {
        // Drops entries through the iterator's own remove while looping, since removing through
        // the list would throw ConcurrentModificationException; the caller's list is changed in
        // place.
        for (Iterator<ServerInitMessage> iterator = data.iterator(); iterator.hasNext(); ) {
            ServerInitMessage serverInitMessage = iterator.next();
            if (serverInitMessage.getType() == 2) {
                iterator.remove();
            }
        }
        roomAdapter.setNewData(data);

        // Applies the same 240dp cap as the friend list, after filtering, so it counts only the
        // rooms actually shown.
        if (data.size() > 5) {
            float height = ScreenUtils.dp2px(getContext(), 240.0F);
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = (int) height;
            recyclerView.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a late success or error from calling updateRooms on a destroyed view.
        if (roomCallback != null && !roomCallback.isDisposed())
            roomCallback.dispose();
        roomSelectedListener = null;

        super.onDestroyView();
    }

    private final class RoomAdapter extends BaseQuickAdapter<ServerInitMessage, BaseViewHolder> {
        private RoomAdapter(List<ServerInitMessage> data) {
            super(R.layout.item_room, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ServerInitMessage item) {
            helper.setText(R.id.tv_item_room, item.getName());

            // The room matching UserManager's current room id gets an orange suffix rendered
            // through Html.fromHtml, which overwrites the plain name set just before.
            if (item.getRoomId().equals(UserManager.getInstance().currentRoomId)) {
                helper.setText(R.id.tv_item_room,
                        Html.fromHtml(item.getName() + "<font color='#ffa500'>(当前房间)</font>"));
            }
            // The secret marker's visibility is tied to the room's type being 4.
            helper.setGone(R.id.tv_secret, item.getType() == 4);

            helper.getView(R.id.tv_item_room).setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    // In chat-room mode, if there is no pending transfer message the method
                    // returns early and the dialog stays open; otherwise the message goes to this
                    // room. Outside that mode the listener, if any, gets the room with flag 0, and
                    // the dialog then closes.
                    if (fromChatRoom) {
                        TransferMessageModel transferMessage = UserManager.getInstance().transferMessage;
                        if (transferMessage == null) return;
                        UserManager.getInstance().forwardTransfer(transferMessage.attachment, transferMessage.content, item.getRoomId(), 1);
                    } else if (roomSelectedListener != null) {
                        roomSelectedListener.onRoomSelected(item, 0);
                    }
                    dismiss();
                }
            });
        }
    }

    private final class FriendAdapter extends BaseQuickAdapter<Role, BaseViewHolder> {
        private FriendAdapter(List<Role> data) {
            super(R.layout.item_chatonline_accounts, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Role item) {
            helper.setText(R.id.tv_chatonline_nickname, item.getNickname());
            // Loads the avatar circle-cropped, showing the default avatar while loading and on
            // failure.
            Glide.with(mContext)
                    .load(item.getHeadImg()).apply(new RequestOptions()
                    .optionalCircleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar))
                    .into((ImageView) helper.getView(R.id.imv_chatonline_photo));
            helper.setBackgroundRes(R.id.imv_chat_level, LevelIconUtils.getLevelIcon(item.getLevel()));
            helper.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    // A missing transfer message returns early and leaves the dialog open.
                    // Otherwise the friend is stored as UserManager's selected friend before the
                    // message is forwarded to their openid.
                    TransferMessageModel transferMessage = UserManager.getInstance().transferMessage;
                    if (transferMessage == null) return;
                    UserManager.getInstance().selectedFriend = item;
                    UserManager.getInstance().forwardTransfer(transferMessage.attachment, transferMessage.content, item.getOpenid(), 2);
                    dismiss();
                }
            });
        }
    }

    public interface OnRoomSelectedListener {
        void onRoomSelected(ServerInitMessage model, int flag);
    }

    /**
     * Must be set before a room is tapped; onDestroyView clears it, so a recreated view needs it
     * set again.
     */
    public void setOnRoomSelectedListener(OnRoomSelectedListener listener) {
        this.roomSelectedListener = listener;
    }
}
