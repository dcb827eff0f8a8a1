package com.ixnetro.lot.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.utils.IdGenerator;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.lot.db.DialogueRepository;
import com.ixnetro.lot.entity.Attachment;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.model.NoticeModel;
import com.ixnetro.lot.model.NotReadModel;
import com.ixnetro.lot.model.PrivateDataModel;
import com.ixnetro.lot.model.TransferMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天室一侧的用户状态：聊天账号与身份、房间、好友、未读数、私聊对象，以及经 WebSocket 发出的房间请求
 */
public class UserManager {

    /** 当前聊天账号(WebSocket init 的 member) */
    public ChatAccountModel chatAccount;
    /** 当前聊天身份 */
    public Role role;
    /** 推送打开私聊时的发送方和接收方 */
    public Role sender;
    public Role receiver;
    /** 从成员资料进入私聊的对象 */
    public Role chatTarget;
    /** 转发选中的好友 */
    public Role selectedFriend;
    /** 转发消息的原发送者 */
    public Role transfer;
    public TransferMessageModel transferMessage;
    /** 长按操作中的消息 */
    public PrivateDataModel currentMessage;

    /** 房间列表，键为房间ID */
    public Map<String, ServerInitMessage> rooms = new LinkedHashMap<>();
    public String mainRoomId;
    public String roomId;
    public String currentRoomId = "";
    public Set<String> joinedRoomIds = new HashSet<>();
    /** 房间权限(initRoom 的 roomAuthority)，-1 为未进入房间 */
    public int roomAuthority = -1;
    public boolean shutUp;
    public int pushSwitch;
    public boolean foreground;

    public List<String> follows;
    public List<Role> friends;
    public List<ChatAccountModel> planners;
    public List<Role> chatMembers = new ArrayList<>();

    public Map<String, Integer> unreadCounts = new HashMap<>();
    public List<NotReadModel> notReadModels = new ArrayList<>();
    public List<String> unreadRoomIds = new ArrayList<>();
    public int totalUnread;

    /** 房间无公告时显示的公告(首页第一条公告) */
    public String defaultNotice;
    public String noticeText;
    public String defaultRoomType = "1";

    private NoticeModel chatRoomNotice;
    /** 转发消息ID -> 接收者ID */
    private final Map<String, String> receiverMap = new HashMap<>();

    private UserManager() {
    }

    private static class SingletonHolder {
        static UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 当前房间的公告(initRoom、chatroomNoticeNotify)，可为 null
     */
    public void setNotice(NoticeModel notice) {
        chatRoomNotice = notice;
    }

    public NoticeModel getChatRoomNotice() {
        return chatRoomNotice;
    }

    /**
     * 平台公告：其内容作为房间的默认公告
     */
    public void saveNotice(NoticeModel notice) {
        defaultNotice = notice == null ? null : notice.content;
    }

    public void saveRoomType(String roomType) {
        defaultRoomType = roomType;
    }

    /**
     * 彩种对应的房间类型：有以该彩种为标识(flag)的房间时为该标识，否则为默认房间类型
     */
    public String getRoomTypeByClass(String lotteryClassName) {
        if (!TextUtils.isEmpty(lotteryClassName)) {
            for (ServerInitMessage room : rooms.values()) {
                if (lotteryClassName.equals(room.getFlag())) {
                    return lotteryClassName;
                }
            }
        }
        return defaultRoomType;
    }

    public ServerInitMessage getServerInitMessage(String roomId) {
        return roomId == null ? null : rooms.get(roomId);
    }

    /**
     * 按 openid 找成员：好友、房间成员，再到本地库；都没有时只带 openid
     */
    public Role getRoleById(String openid) {
        if (friends != null) {
            for (Role friend : friends) {
                if (TextUtils.equals(openid, friend.getOpenid())) return friend;
            }
        }
        for (Role member : chatMembers) {
            if (TextUtils.equals(openid, member.getOpenid())) return member;
        }
        Role stored = DialogueRepository.getInstance().queryRole(openid);
        if (stored != null) return stored;
        Role role = new Role();
        role.setOpenid(openid);
        return role;
    }

    /**
     * 会话对方的资料：先看最后一条消息附件里的发送方/接收方，再按 openid 查找
     */
    public Role getRole(String openid, Attachment attachment) {
        if (attachment != null) {
            if (attachment.getSender() != null && TextUtils.equals(openid, attachment.getSender().getOpenid())) {
                return attachment.getSender();
            }
            if (attachment.getReceiver() != null && TextUtils.equals(openid, attachment.getReceiver().getOpenid())) {
                return attachment.getReceiver();
            }
        }
        return getRoleById(openid);
    }

    public Map<String, String> getReceiverMap() {
        return receiverMap;
    }

    /**
     * 把 source 的资料复制到 target；source 为 null 时不变
     */
    public void fillRole(Role target, Role source) {
        if (target == null || source == null) return;
        target.setOpenid(source.getOpenid());
        target.setNickname(source.getNickname());
        target.setIdentity(source.getIdentity());
        target.setType(source.getType());
        target.setLevel(source.getLevel());
        target.setMarkName(source.getMarkName());
        target.setHeadImg(source.getHeadImg());
        target.setAuthority(source.getAuthority());
        target.setUserTarget(source.getUserTarget());
    }

    /**
     * 用聊天账号的资料填充身份
     */
    public void updateRole(Role role, ChatAccountModel account) {
        if (role == null || account == null) return;
        role.setOpenid(account.openid);
        role.setNickname(account.nickname);
        role.setIdentity(account.identity);
        role.setType(account.type);
        role.setLevel(account.level);
        role.setHeadImg(account.headImg);
        role.setAuthority(account.authority);
    }

    /**
     * 房间请求帧 {"event":event,"msgId":...,"data":params}；initRoom/leaveRoom 同时记下已进入的房间
     */
    public void sendRoomRequest(Map<String, String> params, String event) {
        String room = params.get("roomId");
        if ("initRoom".equals(event) && room != null) {
            joinedRoomIds.add(room);
        } else if ("leaveRoom".equals(event)) {
            joinedRoomIds.remove(room);
        }
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("event", event);
        frame.put("msgId", IdGenerator.nextId());
        frame.put("data", params);
        send(frame);
    }

    /**
     * 转发消息：type 1 转到房间 targetId，2 转给好友 targetId。
     * 服务器回执 transferReceipt 后，按 msgId 取回接收者生成私聊消息
     */
    public void forwardTransfer(Attachment attachment, String content, String targetId, int type) {
        String msgId = IdGenerator.nextId();
        receiverMap.put(msgId, targetId);
        TransferMessageModel model = new TransferMessageModel();
        model.transferType = type;
        model.targetId = targetId;
        model.content = content;
        model.attachment = attachment;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transferType", type);
        data.put("targetId", targetId);
        if (type == 1) {
            data.put("chatRoomId", targetId);
        } else {
            data.put("receiver", targetId);
        }
        data.put("content", content);
        data.put("attachment", attachment);
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("event", "transferMessage");
        frame.put("msgId", msgId);
        frame.put("data", data);
        send(frame);
    }

    /**
     * 与客服私聊：私聊对象不是客服(type 3)时换成客服身份，再打开私聊页
     * (按类名打开，本类不依赖界面)
     */
    public void startServiceChat(Context context) {
        if (chatTarget == null || chatTarget.getType() != 3) {
            Role service = new Role();
            service.setOpenid("service");
            service.setNickname("在线客服");
            service.setType(3);
            chatTarget = service;
        }
        receiver = chatTarget;
        Intent intent = new Intent().setClassName(context, "com.ixnetro.lot.component.ui.activity.PrivateChatActivity");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 退出登录时清除聊天状态
     */
    public void clear() {
        chatAccount = null;
        role = null;
        sender = null;
        receiver = null;
        chatTarget = null;
        selectedFriend = null;
        transferMessage = null;
        currentMessage = null;
        rooms.clear();
        mainRoomId = null;
        roomId = null;
        currentRoomId = "";
        joinedRoomIds.clear();
        roomAuthority = -1;
        follows = null;
        friends = null;
        planners = null;
        chatMembers.clear();
        unreadCounts.clear();
        notReadModels.clear();
        unreadRoomIds.clear();
        totalUnread = 0;
        chatRoomNotice = null;
        receiverMap.clear();
    }

    private void send(Map<String, Object> frame) {
        if (WebSocketManager.getInstance().getSocketManager() != null) {
            WebSocketManager.getInstance().getSocketManager().sendText(JsonUtils.toJson(frame));
        }
    }
}
