/*
 * Runs a one-to-one chat screen: it picks the peer, loads this conversation's stored messages and
 * keeps them in one list shown by an inner adapter. Incoming messages and the red-packet reply
 * arrive as EventBus events on the main thread and go through append. append is also used for
 * locally echoed text and image messages. Text goes out through PrivateChatHelper on the normal or
 * customer-service event name, depending on serviceChat. Images are picked, copied to cache and
 * uploaded, and upload failures are reported by a FlagBox event. Each message's flag, 1 for own
 * and 2 for the peer's, drives layout side, naming and which taps open the grab-packet dialog.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.chatinput.InputLayout;
import com.example.chatinput.keyboard.StateCallback;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.dialog.GrapRedPacketDialog;
import com.ixnetro.lot.component.ui.dialog.SendRedPacketDialog;
import com.ixnetro.lot.db.DialogueRepository;
import com.ixnetro.lot.entity.ChatContentType;
import com.ixnetro.lot.entity.LuckyMoneyBean;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.event.FlagBox;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.helper.ImageUtil;
import com.ixnetro.lot.helper.PrivateChatHelper;
import com.ixnetro.lot.helper.ResultRequester;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.PrivateClientDataModel;
import com.ixnetro.lot.okhttp.FileUploader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 私聊/客服聊天。对方为 UserManager.chatTarget(从成员资料进入)或 UserManager.receiver
 * (从推送进入，extras "chatId"、"from")；对方类型为 3 时走客服通道
 */
public class PrivateChatActivity extends BaseActivity {

    /**
     * May start empty, and is then taken from the first matching incoming message.
     */
    private String chatId;
    private Role peer;
    private boolean serviceChat;
    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter. It only grows, in initView or through append, so the
     * positions passed to notifyItemInserted stay correct.
     */
    private final List<PrivateClientDataModel> messages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_chat;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        chatId = getIntent().getStringExtra("chatId");
        boolean fromPush = getIntent().getBooleanExtra("from", false);
        // A push entry or a missing chat target falls back to the stored receiver; otherwise the
        // target chosen from member details wins. Writing peer back into receiver makes it the
        // fallback for later entries too.
        peer = fromPush || UserManager.getInstance().chatTarget == null
                ? UserManager.getInstance().receiver : UserManager.getInstance().chatTarget;
        UserManager.getInstance().receiver = peer;
        // Peer type 3 switches the title, the outgoing event name and the incoming filter to the
        // customer-service channel.
        serviceChat = peer != null && peer.getType() == 3;

        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());
        titleBar.setTitleMainText(peer == null ? "私聊" : (serviceChat ? "在线客服" : displayName(peer)));

        recyclerView = findViewById(R.id.rcv_private_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 已存的本会话消息，按时间先后；库中不存 flag，按发送者定左右
        if (!TextUtils.isEmpty(chatId)) {
            Role me = UserManager.getInstance().role;
            for (PrivateClientDataModel stored : DialogueRepository.getInstance().loadMessages(chatId)) {
                // An equal sender openid gives flag 1 (right side). Anything else, including no
                // logged-in role, gives 2.
                stored.flag = me != null && TextUtils.equals(me.getOpenid(), stored.data.sender) ? 1 : 2;
                messages.add(stored);
            }
        }
        adapter = new MessageAdapter(messages);
        recyclerView.setAdapter(adapter);
        // 点收到的红包：抢私聊红包
        adapter.setOnItemClickListener((a, v, position) -> {
            PrivateClientDataModel item = messages.get(position);
            // Only received messages typed as private red packets with packet data attached open
            // the dialog. Own packets and plain messages ignore taps.
            if (item.flag == 2 && item.data.type == ChatContentType.PRIVATE_REP_MONEY && item.data.attachment != null && item.data.attachment.getRedPacket() != null) {
                GrapRedPacketDialog.create(this, item.data.attachment.getSender(), item.data.attachment.getRedPacket().getRid(), true, getSupportFragmentManager())
                        .setDimAmount(0.5f).show(getSupportFragmentManager());
            }
        });
        findViewById(R.id.imv_send_red_packet).setOnClickListener(v ->
                SendRedPacketDialog.newInstance(this, 2, "privateRedPacket", "私聊红包", null, chatId)
                        .setDimAmount(0.5f).show(getSupportFragmentManager()));

        InputLayout inputLayout = findViewById(R.id.input_layout);
        inputLayout.setInputListener(inputCallback);
        inputLayout.setVoiceIconVisible(false);
    }

    /**
     * The remark name wins when set; an empty remark shows the nickname.
     */
    private static String displayName(Role role) {
        return TextUtils.isEmpty(role.getMarkName()) ? role.getNickname() : role.getMarkName();
    }

    /**
     * Adds at the end, notifies just that row and scrolls to it so the newest message stays in
     * view.
     */
    private void append(PrivateClientDataModel message) {
        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    /**
     * 收到的私聊/客服消息：会话 id 相同或发送者为当前对方时显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TitledData event) {
        // The red-packet reply is matched by title and handled before the event-name filter below,
        // since it is not a chat message.
        if ("sendPrivateRedPacket".equals(event.title) && event.data instanceof LuckyMoneyBean) {
            // 私聊红包已由服务器生成：发出红包消息并显示
            LuckyMoneyBean bean = (LuckyMoneyBean) event.data;
            PrivateClientDataModel sent = PrivateChatHelper.getInstance().sendRedPacket(chatId, bean.getRid(), bean.getMessage(), bean.getTotal());
            if (sent != null) append(sent);
            return;
        }
        if (!"privateChat".equals(event.event) && !"privateServiceChat".equals(event.event)) return;
        if (!(event.data instanceof PrivateClientDataModel)) return;
        PrivateClientDataModel message = (PrivateClientDataModel) event.data;
        if (message.data == null) return;
        // A message is shown if it carries this chat id, comes from the peer, or is any service
        // message while this is a service chat.
        boolean sameChat = !TextUtils.isEmpty(chatId) && chatId.equals(message.data.chatId);
        boolean fromPeer = peer != null && peer.getOpenid() != null && peer.getOpenid().equals(message.data.sender);
        if (sameChat || fromPeer || (serviceChat && "privateServiceChat".equals(event.event))) {
            // Adopting the incoming chat id makes later sends and red packets use the conversation
            // the server opened.
            if (TextUtils.isEmpty(chatId)) chatId = message.data.chatId;
            PrivateChatHelper.getInstance().lastChatId = chatId;
            append(message);
        }
    }

    private void sendText(String text) {
        // Blank or whitespace-only input is dropped without sending.
        if (TextUtils.isEmpty(text.trim())) return;
        if (peer == null || UserManager.getInstance().role == null) {
            ToastUtils.showToast(PrivateChatActivity.this, "聊天室未连接，请稍后再试");
            return;
        }
        String event = serviceChat ? "privateServiceChat" : "privateChat";
        PrivateChatHelper.getInstance().lastMessageText = text;
        // The local echo below is built and appended right after this call, with flag 1 and the
        // current time, without waiting for any reply.
        PrivateChatHelper.getInstance().sendMessage(event, chatId, text, 1);

        PrivateClientDataModel local = new PrivateClientDataModel();
        local.event = event;
        local.flag = 1;
        local.timestamp = TimeUtils.now();
        local.data = new com.ixnetro.lot.model.PrivateDataModel();
        local.data.content = text;
        local.data.chatId = chatId;
        local.data.sender = UserManager.getInstance().role.getOpenid();
        local.data.receiver = peer.getOpenid();
        append(local);
    }

    /**
     * 图片上传失败时提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageUploaded(FlagBox box) {
        // Only failures are reported. The image message was already appended when the upload
        // started.
        if (!box.value) ToastUtils.showToast(this, "图片发送失败");
    }

    private final StateCallback inputCallback = new StateCallback() {
        @Override
        public void onSendClick(String text) {
            sendText(text);
        }

        @Override
        public void onRecordFinished(long duration, String path) {
        }

        /**
         * 选一张图片：先显示在列表里，上传后发给对方
         */
        @Override
        public void onBrushClick() {
            if (peer == null || UserManager.getInstance().role == null) {
                ToastUtils.showToast(PrivateChatActivity.this, "聊天室未连接，请稍后再试");
                return;
            }
            new ResultRequester(PrivateChatActivity.this).startForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), (resultCode, data) -> {
                if (resultCode != RESULT_OK || data == null) return;
                // The picked content URI is copied to a cache file. The upload call returns the
                // message object, which is appended at once.
                File file = ImageUtil.copyToCache(PrivateChatActivity.this, data.getData());
                append(FileUploader.getInstance().uploadImageMessage(file, file.getAbsolutePath(), chatId, serviceChat ? "privateServiceChat" : "privateChat"));
            });
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
        }

        @Override
        public void onKeyboardChanged(boolean keyboardShown) {
            // Keeps the last message visible when the keyboard opens or closes. The empty check
            // avoids scrolling to position -1.
            if (!messages.isEmpty()) recyclerView.scrollToPosition(messages.size() - 1);
        }

        /**
         * 输入了"@"：私聊不提醒成员
         */
        @Override
        public void onMentionKeyTyped() {
        }
    };

    @Override
    protected void onDestroy() {
        // Clearing the target makes a later open without one fall back to receiver when the peer
        // is picked.
        UserManager.getInstance().chatTarget = null;
        super.onDestroy();
    }

    /**
     * 自己的消息靠右，对方的靠左
     */
    private final class MessageAdapter extends BaseQuickAdapter<PrivateClientDataModel, BaseViewHolder> {
        private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

        MessageAdapter(List<PrivateClientDataModel> data) {
            super(R.layout.item_chat_message, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PrivateClientDataModel item) {
            boolean mine = item.flag == 1;
            // Others' messages prefer the attachment's sender nickname, then the peer's display
            // name, then empty text.
            String nick = mine ? "我" : (item.data.attachment != null && item.data.attachment.getSender() != null
                    ? item.data.attachment.getSender().getNickname() : (peer == null ? "" : displayName(peer)));
            helper.setText(R.id.tv_msg_nick, nick)
                    .setText(R.id.tv_msg_content, item.data.content)
                    .setText(R.id.tv_msg_time, format.format(new Date(item.timestamp > 0 ? item.timestamp : item.data.timestamp)));
            ((LinearLayout) helper.getView(R.id.ll_msg)).setGravity(mine ? Gravity.END : Gravity.START);
            // The message's own timestamp is used when positive, else the one inside data, and is
            // shown as HH:mm.
            ImageUtil.bindPicture(helper, item.data.attachment);
        }
    }
}
