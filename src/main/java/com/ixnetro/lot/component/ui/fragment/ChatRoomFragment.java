/*
 * Runs a chat room page on the shared websocket connection. Entry is by room type: loadData joins
 * when the room list is known, and otherwise starts the connection, after which the "init" event
 * joins. joinRoom leaves the previous room and sends initRoom. EventBus events on the main thread
 * then fill or update the messages list that MessageAdapter draws. The room map, current room id,
 * own role and mute flag live in the UserManager singleton, which this class both reads and
 * writes. Typed text is appended at once as sending and marked sent when a StringBox carrying its
 * msgId arrives.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.chatinput.InputLayout;
import com.example.chatinput.keyboard.StateCallback;
import com.example.chatinput.widget.SpEditText;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.IdGenerator;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.MoreChatRoomAdapter;
import com.ixnetro.lot.component.ui.activity.ChatOnlineAccountsActivity;
import com.ixnetro.lot.component.ui.activity.ChooseMentionActivity;
import com.ixnetro.lot.component.ui.activity.GroupChatSettingActivity;
import com.ixnetro.lot.component.ui.activity.SwitchIdentityActivity;
import com.ixnetro.lot.component.ui.dialog.ChatOperationDialog;
import com.ixnetro.lot.component.ui.dialog.GrapRedPacketDialog;
import com.ixnetro.lot.component.ui.dialog.MentionListDialog;
import com.ixnetro.lot.component.ui.dialog.SendRedPacketDialog;
import com.ixnetro.lot.component.ui.dialog.ShareTargetDialog;
import com.ixnetro.lot.entity.Attachment;
import com.ixnetro.lot.entity.ChatContentType;
import com.ixnetro.lot.entity.ImageBean;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.entity.ServerMessageInfoBean;
import com.ixnetro.lot.event.FlagBox;
import com.ixnetro.lot.event.StringBox;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.helper.ImageUtil;
import com.ixnetro.lot.helper.ResultRequester;
import com.ixnetro.lot.helper.ShareSnackBar;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.helper.TokenHolder;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.helper.WebSocketManager;
import com.ixnetro.lot.model.ChatOrderModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.PlayWayModel;
import com.ixnetro.lot.model.PrivateDataModel;
import com.ixnetro.lot.model.RedPackageModel;
import com.ixnetro.lot.model.TransferMessageModel;
import com.ixnetro.lot.okhttp.FileUploader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 聊天大厅：按房间类型进入房间，显示历史与新消息，用输入栏发言，发/抢红包，切换房间
 */
public class ChatRoomFragment extends BaseFragment implements ShareTargetDialog.OnRoomSelectedListener,
        ChatOperationDialog.ChatOperationListener {
    /**
     * Request code of the mention chooser; onActivityResult matches it.
     */
    private static final int REQUEST_MENTION = 0x31;

    /**
     * Compared both with a room's type written as a string and with its flag; see setRoomType.
     */
    private String roomType;
    /**
     * Only when true do loadData and the first "init" event enter a room without the user choosing
     * one.
     */
    private boolean joinOnStart;
    private LotteryModel lottery;
    private PlayWayModel playWay;
    /**
     * An empty string means no room has been joined yet; several actions return early on it.
     * Starting from "" rather than null keeps the roomId.equals calls in onSocketEvent from
     * throwing.
     */
    private String roomId = "";
    /** the chat connection's access token when the room was entered */
    private String enteredWith;
    /**
     * Set by pauseRoom and cleared in onResume. While it is true, notices and red packet claims
     * are not toasted, but messages are still appended.
     */
    private boolean paused;

    private TextView roomNameView;
    private RecyclerView messagesView;
    private RecyclerView roomsView;
    private InputLayout inputLayout;
    private MessageAdapter adapter;
    private MoreChatRoomAdapter roomsAdapter;
    /**
     * The same list object is handed to MessageAdapter, so each change to it must be followed by a
     * notify call.
     */
    private final List<ChatItem> messages = new ArrayList<>();
    /** 别人@我的消息，点"有人@我"时列出 */
    private final List<ServerMessageInfoBean> mentions = new ArrayList<>();
    private TextView mentionView;
    /** 大厅里选出、正在上传的图片 */
    private File picked;

    public static ChatRoomFragment newInstance(String roomType, boolean joinOnStart, LotteryModel lottery) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        fragment.roomType = roomType;
        fragment.joinOnStart = joinOnStart;
        fragment.lottery = lottery;
        return fragment;
    }

    /**
     * Returns an empty string until a room has been joined.
     */
    public String getRoomId() {
        return roomId;
    }

    public void setPlayWay(PlayWayModel playWay) {
        this.playWay = playWay;
    }

    /**
     * 离开大厅页时收起键盘和房间列表，收到的消息继续累积
     */
    public void pauseRoom() {
        // Only the keyboard, the input panel and the room list are hidden; events keep updating
        // messages.
        paused = true;
        if (inputLayout != null) {
            inputLayout.dismissKeyboard();
            inputLayout.hideContainerIfShown();
        }
        if (roomsView != null) {
            roomsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_room;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View view) {
        roomNameView = view.findViewById(R.id.tv_room_name);
        messagesView = view.findViewById(R.id.rcv_chat_room);
        messagesView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter(messages);
        messagesView.setAdapter(adapter);
        // The position indexes messages directly, because the adapter was given that same list.
        adapter.setOnItemClickListener((a, v, position) -> onMessageClick(messages.get(position)));

        roomsView = view.findViewById(R.id.rcv_more_rooms);
        roomsView.setLayoutManager(new LinearLayoutManager(getContext()));
        roomsAdapter = new MoreChatRoomAdapter(new ArrayList<>());
        roomsView.setAdapter(roomsAdapter);
        roomsAdapter.setOnItemClickListener((a, v, position) -> {
            // The room list is hidden before joining, so it does not cover the room that is being
            // loaded.
            roomsView.setVisibility(View.GONE);
            joinRoom(roomsAdapter.getData().get(position));
        });

        view.findViewById(R.id.tv_more_rooms).setOnClickListener(v -> {
            // Each tap rebuilds the list from the current rooms map, then toggles the list's
            // visibility.
            roomsAdapter.setNewData(new ArrayList<>(UserManager.getInstance().rooms.values()));
            roomsView.setVisibility(roomsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        view.findViewById(R.id.imv_chat_online).setOnClickListener(v -> {
            // Ignored until a room has been joined.
            if (!TextUtils.isEmpty(roomId)) startActivity(new Intent(mActivity, ChatOnlineAccountsActivity.class));
        });
        view.findViewById(R.id.imv_chat_setting).setOnClickListener(v -> {
            // Null when no room has been joined or the id is not in the map; in that case the tap
            // does nothing.
            ServerInitMessage room = UserManager.getInstance().rooms.get(roomId);
            if (room != null) {
                startActivity(new Intent(mActivity, GroupChatSettingActivity.class).putExtra("GroupMessage", room));
            }
        });
        view.findViewById(R.id.imv_switch_identity).setOnClickListener(v ->
                startActivity(new Intent(mActivity, SwitchIdentityActivity.class)));
        view.findViewById(R.id.imv_send_red_packet).setOnClickListener(v -> {
            // Red packets can only be sent once inside a room.
            if (TextUtils.isEmpty(roomId)) return;
            SendRedPacketDialog.newInstance(this, 1, "commonRedPacket", "普通红包", roomId, null)
                    .setDimAmount(0.5f).show(getChildFragmentManager());
        });

        mentionView = view.findViewById(R.id.tv_mention);
        mentionView.setOnClickListener(v -> {
            MentionListDialog.newInstance(mentions).show(getChildFragmentManager());
            // After the dialog is shown, the pending mentions are cleared and the badge is hidden
            // until a new mention arrives.
            mentions.clear();
            mentionView.setVisibility(View.GONE);
        });
        inputLayout = view.findViewById(R.id.input_layout);
        inputLayout.setVoiceIconVisible(false);
        inputLayout.setInputListener(new StateCallback() {
            @Override
            public void onSendClick(String text) {
                sendText(text);
            }

            @Override
            public void onRecordFinished(long duration, String path) {
            }

            /**
             * 选一张图片，上传后作为图片消息发到房间
             */
            @Override
            public void onBrushClick() {
                new ResultRequester(mActivity).startForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), (resultCode, data) -> {
                    if (resultCode != Activity.RESULT_OK || data == null) return;
                    // The picked image is kept in picked until onImageSent handles the next
                    // FlagBox event and clears it.
                    picked = ImageUtil.copyToCache(mActivity, data.getData());
                    FileUploader.getInstance().uploadImage(picked);
                });
            }

            @Override
            public void onEnabledChanged(boolean enabled) {
            }

            @Override
            public void onKeyboardChanged(boolean keyboardShown) {
                // Keeps the last message in view when the keyboard opens or closes.
                scrollToEnd();
            }

            /**
             * 输入了"@"：选择要提醒的成员
             */
            @Override
            public void onMentionKeyTyped() {
                // The chooser needs a room id, so typing "@" outside a room opens nothing.
                if (TextUtils.isEmpty(roomId)) return;
                startActivityForResult(new Intent(mActivity, ChooseMentionActivity.class)
                        .putExtra("mention_type", 1)
                        .putExtra("room_id", roomId), REQUEST_MENTION);
            }
        });
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // If rooms are known, the page enters one only when joinOnStart is set. Otherwise a
        // connection is started if a socket manager exists but is not connected; the rooms then
        // arrive with the "init" event handled in onSocketEvent.
        if (!UserManager.getInstance().rooms.isEmpty()) {
            if (joinOnStart && roomType != null) setRoomType(roomType);
        } else if (WebSocketManager.getInstance().getSocketManager() != null
                && !WebSocketManager.getInstance().getSocketManager().isConnected()) {
            WebSocketManager.getInstance().initWebSocketConnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * 进入与房间类型相符的房间(房间 type 或 flag)，没有时进入主房间
     */
    public void setRoomType(String roomType) {
        // Kept even when no room matches, so a later "init" event can retry with it.
        this.roomType = roomType;
        ServerInitMessage target = null;
        for (ServerInitMessage room : UserManager.getInstance().rooms.values()) {
            // Example: roomType "2" matches a room whose type is 2, and a room whose flag equals
            // the string matches too. The first match in map order wins.
            if (roomType != null && (roomType.equals(String.valueOf(room.getType())) || roomType.equals(room.getFlag()))) {
                target = room;
                break;
            }
        }
        // First fallback: the main room.
        if (target == null) {
            target = UserManager.getInstance().rooms.get(UserManager.getInstance().mainRoomId);
        }
        // Second fallback: the first room in map order. With an empty map nothing is joined.
        if (target == null && !UserManager.getInstance().rooms.isEmpty()) {
            target = UserManager.getInstance().rooms.values().iterator().next();
        }
        if (target != null) {
            joinRoom(target);
        }
    }

    private void joinRoom(ServerInitMessage room) {
        // leaveRoom is sent only when switching to a different room. Joining the same room again
        // sends initRoom alone.
        if (!TextUtils.isEmpty(roomId) && !roomId.equals(room.getRoomId())) {
            Map<String, String> leave = new HashMap<>();
            leave.put("roomId", roomId);
            UserManager.getInstance().sendRoomRequest(leave, "leaveRoom");
        }
        roomId = room.getRoomId();
        UserManager.getInstance().roomId = roomId;
        UserManager.getInstance().currentRoomId = roomId;
        roomNameView.setText(room.getName());
        // Stores the token, so a later "init" event with a different token can tell that the
        // connection is new and enter the room again.
        enteredWith = TokenHolder.getInstance().accessToken;
        // The old room's messages are cleared before initRoom, so the incoming history replaces
        // them.
        messages.clear();
        adapter.notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        UserManager.getInstance().sendRoomRequest(params, "initRoom");
    }

    @Override
    public void onRoomSelected(ServerInitMessage model, int flag) {
        joinRoom(model);
    }

    @Override
    public void onChatInfo(Role role, String roomId, String openid) {
        if (role != null && inputLayout != null) {
            // Adds the role as a mention span whose text is "@", the nickname and a space.
            inputLayout.addSpan("@" + role.getNickname() + " ", role);
        }
    }

    private void sendText(String text) {
        // Text that is only whitespace is dropped without any notice.
        if (TextUtils.isEmpty(text.trim())) return;
        if (TextUtils.isEmpty(roomId) || WebSocketManager.getInstance().getSocketManager() == null) {
            ToastUtils.showToast(mActivity, "尚未进入聊天室");
            return;
        }
        if (UserManager.getInstance().shutUp) {
            ToastUtils.showToast(mActivity, "您已被禁言");
            return;
        }
        // Local echo: the item is shown at once with sending set. The same msgId goes into the
        // frame, so onReceipt can find the item.
        ChatItem item = new ChatItem();
        item.msgId = IdGenerator.nextId();
        item.content = text;
        item.timestamp = TimeUtils.now();
        item.sender = UserManager.getInstance().role;
        item.mine = true;
        item.sending = true;

        Map<String, Object> attachment = new LinkedHashMap<>();
        attachment.put("type", 1);
        attachment.put("sender", item.sender);
        // Each Role span overwrites "receiver", so with several mentions only the last one is
        // carried.
        for (SpEditText.SpanData mention : inputLayout.getSpanData()) {
            if (mention.getCustomData() instanceof Role) attachment.put("receiver", mention.getCustomData());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chatRoomId", roomId);
        data.put("content", text);
        data.put("type", 1);
        data.put("attachment", attachment);
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("event", "chat");
        frame.put("msgId", item.msgId);
        frame.put("data", data);
        // The frame is sent before the item is appended, but no result of the send is checked
        // here.
        WebSocketManager.getInstance().getSocketManager().sendText(JsonUtils.toJson(frame));
        append(item);
    }

    private void append(ChatItem item) {
        messages.add(item);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToEnd();
    }

    private void scrollToEnd() {
        // The guard avoids scrolling to position -1 when the list is empty.
        if (!messages.isEmpty()) messagesView.scrollToPosition(messages.size() - 1);
    }

    private void onMessageClick(ChatItem item) {
        // Only red packet messages react to a tap; other messages ignore it.
        if (!TextUtils.isEmpty(item.redPacketId)) {
            GrapRedPacketDialog.create(this, item.sender, item.redPacketId, getChildFragmentManager())
                    .setDimAmount(0.5f).show(getChildFragmentManager());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MENTION && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Role> roles = data.getParcelableArrayListExtra("selected_accounts");
            if (roles != null) {
                for (Role role : roles) {
                    // Unlike onChatInfo, these spans carry the nickname without a leading "@".
                    inputLayout.addSpan(role.getNickname() + " ", role);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(TitledData event) {
        // Events with no name are dropped.
        if (event.event == null) return;
        // A JSON or cast failure drops the whole event after printing the trace; messages already
        // changed stay changed.
        try {
            switch (event.event) {
                case "init":
                    // On the first "init" with no room yet, the page enters by roomType.
                    // Otherwise, if the token differs from the one stored at entry and the room
                    // still exists, it enters the same room again.
                    if (TextUtils.isEmpty(roomId) && joinOnStart && roomType != null) setRoomType(roomType);
                    // a new connection (reconnect, other identity) enters the room again
                    else if (!TextUtils.equals(enteredWith, TokenHolder.getInstance().accessToken) && UserManager.getInstance().rooms.containsKey(roomId)) joinRoom(UserManager.getInstance().rooms.get(roomId));
                    break;
                case "initRoom":
                    // The event title carries the room id. History meant for another room, such as
                    // one left by a quick switch, is ignored.
                    if (!roomId.equals(event.title)) return;
                    messages.clear();
                    if (event.data instanceof String) {
                        // The data is a string holding a JSON array of message records.
                        JSONArray records = new JSONArray((String) event.data);
                        for (int i = 0; i < records.length(); i++) {
                            messages.add(ChatItem.from(records.getJSONObject(i)));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    scrollToEnd();
                    break;
                case "dialogue":
                case "shareOrder":
                case "precisePlan":
                case "commonRedPacket":
                case "flauntRedPacket":
                case "speciallyRedPacket":
                    // All six kinds share one format: a JSON string whose "message" object is
                    // parsed into an item.
                    if (!roomId.equals(event.title) || !(event.data instanceof String)) return;
                    JSONObject message = new JSONObject((String) event.data).getJSONObject("message");
                    ChatItem item = ChatItem.from(message);
                    append(item);
                    JSONObject mentioned = message.optJSONObject("attachment") == null ? null : message.getJSONObject("attachment").optJSONObject("receiver");
                    // A mention counts only when the receiver's openid equals your own and the
                    // message is not yours. The message is wrapped as {"message": ...} to parse it
                    // as ServerMessageInfoBean.
                    if (!item.mine && mentioned != null && UserManager.getInstance().role != null
                            && mentioned.optString("openid").equals(UserManager.getInstance().role.getOpenid())) {
                        mentions.add(JsonUtils.fromJson(new JSONObject().put("message", message).toString(), ServerMessageInfoBean.class));
                        mentionView.setVisibility(View.VISIBLE);
                    }
                    JSONObject shared = message.optJSONObject("attachment");
                    // Order shares from others raise a snackbar, but only while the page's view
                    // exists.
                    if ("shareOrder".equals(event.event) && shared != null && shared.optJSONObject("order") != null && !item.mine && getView() != null) {
                        ChatOrderModel order = JsonUtils.fromJson(shared.optJSONObject("order").toString(), ChatOrderModel.class);
                        ShareSnackBar.getInstance().show(getView(), this, order, item.sender == null ? "" : item.sender.getNickname());
                    }
                    break;
                case "deleteMessage":
                    if (!(event.data instanceof String)) return;
                    // Every item with that msgId is removed, then the whole list is redrawn.
                    String deleted = new JSONObject((String) event.data).getJSONObject("message").optString("msgId");
                    for (Iterator<ChatItem> it = messages.iterator(); it.hasNext(); ) {
                        if (deleted.equals(it.next().msgId)) it.remove();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case "chatReceipt":
                case "exceptionNotify":
                case "roomShutup":
                case "roomReleaseShutup":
                case "removeFromRoomNotify":
                    // For these notices the data string itself is the toast text; empty data shows
                    // nothing.
                    if (event.data instanceof String && !TextUtils.isEmpty((String) event.data) && !paused) {
                        ToastUtils.showToast(mActivity, (String) event.data);
                    }
                    break;
                case "getRedPacketNotify":
                    // 有人领取了红包：与其他系统提示一样提示
                    if (!roomId.equals(event.title) || !(event.data instanceof List) || paused) return;
                    // Each element is cast to RedPackageModel, and each claim gets its own toast.
                    for (Object got : (List<?>) event.data) {
                        RedPackageModel notify = (RedPackageModel) got;
                        ToastUtils.showToast(mActivity, notify.receiverNickname + "领取了" + notify.senderNickname + "的红包");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 大厅的图片上传完：成功时显示为自己的图片消息，失败时提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageSent(FlagBox box) {
        // A FlagBox that arrives with no pick in progress is ignored.
        if (picked == null) return;
        if (box.value) {
            ChatItem item = new ChatItem();
            ImageBean image = new ImageBean();
            // The local file path is used for both sizes, so the image shows without waiting for a
            // server URL.
            image.setBigUrl(picked.getAbsolutePath());
            image.setSmallUrl(picked.getAbsolutePath());
            item.attachment = new Attachment();
            item.attachment.setType(ChatContentType.PIC_TYPE);
            item.attachment.setImage(image);
            item.timestamp = TimeUtils.now();
            item.sender = UserManager.getInstance().role;
            item.mine = true;
            append(item);
        } else {
            ToastUtils.showToast(mActivity, "图片发送失败");
        }
        // Cleared on success and on failure alike, so a later FlagBox is ignored until the next
        // pick.
        picked = null;
    }

    /**
     * 发言回执成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceipt(StringBox box) {
        // box.value is a msgId; every matching item is marked sent and redrawn.
        for (int i = 0; i < messages.size(); i++) {
            if (box.value != null && box.value.equals(messages.get(i).msgId)) {
                messages.get(i).sending = false;
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * One row of the list. msgId matches receipts and deletions, and messageId is handed to the
     * operations dialog.
     */
    static final class ChatItem {
        String msgId;
        long messageId;
        String content;
        long timestamp;
        Role sender;
        Attachment attachment;
        String redPacketId;
        boolean mine;
        boolean sending;

        static ChatItem from(JSONObject json) {
            ChatItem item = new ChatItem();
            item.msgId = json.optString("msgId");
            // When messageId is absent it falls back to the timestamp. Example: {"timestamp":
            // 5000} gives messageId 5000.
            item.messageId = json.optLong("messageId", json.optLong("timestamp"));
            item.content = json.optString("content");
            item.timestamp = json.optLong("timestamp");
            JSONObject attachment = json.optJSONObject("attachment");
            JSONObject sender = json.optJSONObject("sender");
            // The sender comes from the top level, or else from the attachment.
            if (sender == null && attachment != null) sender = attachment.optJSONObject("sender");
            if (sender != null) item.sender = JsonUtils.fromJson(sender.toString(), Role.class);
            if (attachment != null) item.attachment = JsonUtils.fromJson(attachment.toString(), Attachment.class);
            if (attachment != null && attachment.optJSONObject("redPacket") != null) {
                item.redPacketId = attachment.optJSONObject("redPacket").optString("rid");
            }
            // 没有文字的红包、注单和计划消息显示为占位文字
            if (TextUtils.isEmpty(item.content) && attachment != null) {
                int type = attachment.optInt("type");
                item.content = item.redPacketId != null ? "[红包消息]" : type == ChatContentType.SHARE_ORDER ? "[分享注单]"
                        : type == ChatContentType.PRECISE_PLAN ? "[计划推荐]" : "";
            }
            Role self = UserManager.getInstance().role;
            // Ownership is decided by openid equality; a missing role or openid makes the item
            // someone else's.
            item.mine = self != null && item.sender != null && self.getOpenid() != null
                    && self.getOpenid().equals(item.sender.getOpenid());
            return item;
        }
    }

    private final class MessageAdapter extends BaseQuickAdapter<ChatItem, BaseViewHolder> {
        private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

        MessageAdapter(List<ChatItem> data) {
            super(R.layout.item_chat_message, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChatItem item) {
            String nick = item.sender == null ? "" : item.sender.getNickname();
            // Own messages show a fixed label instead of the nickname; the time is prefixed while
            // the message is still sending.
            helper.setText(R.id.tv_msg_nick, item.mine ? "我" : nick)
                    .setText(R.id.tv_msg_content, item.content)
                    .setText(R.id.tv_msg_time, (item.sending ? "发送中 " : "") + format.format(new Date(item.timestamp)));
            ((LinearLayout) helper.getView(R.id.ll_msg)).setGravity(item.mine ? Gravity.END : Gravity.START);
            ImageUtil.bindPicture(helper, item.attachment);
            helper.itemView.setOnLongClickListener(v -> {
                // Without a sender the long press is not consumed and no dialog opens.
                if (item.sender == null) return false;
                // the message the operations (share, delete) act on
                PrivateDataModel current = new PrivateDataModel();
                current.content = item.content;
                current.attachment = item.attachment;
                // Both snapshots are left in the UserManager singleton, and each is null when the
                // message has no attachment.
                UserManager.getInstance().currentMessage = item.attachment == null ? null : current;
                TransferMessageModel transfer = new TransferMessageModel();
                transfer.content = item.content;
                transfer.attachment = item.attachment;
                UserManager.getInstance().transferMessage = item.attachment == null ? null : transfer;
                UserManager.getInstance().transfer = item.sender;
                // The numeric messageId, not msgId, identifies the message to the dialog.
                new ChatOperationDialog.ChatOperationBuilder(mActivity, item.sender, item.messageId,
                        ChatRoomFragment.this, ChatRoomFragment.this).build().show();
                return true;
            });
        }
    }
}
