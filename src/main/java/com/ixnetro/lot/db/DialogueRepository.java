/*
 * Keeps private-chat messages, dialogues and member roles in the local AppDatabase, looked up
 * afresh on each call through db(). Saving a message writes it to the message table, stores the
 * value the insert returns as localId and then, through updateDialogue, rewrites that chat's
 * dialogue row with the latest message and, for received messages, a higher red-dot count. Every
 * method except queryInitCount runs synchronously on the caller's thread; queryInitCount defers
 * its query until the returned Flowable is subscribed. loadUnreadCounts writes into the shared
 * UserManager.unreadCounts map.
 */
package com.ixnetro.lot.db;

import android.text.TextUtils;

import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.DialogueModel;
import com.ixnetro.lot.model.PrivateClientDataModel;
import com.ixnetro.lot.model.PrivateDataModel;

import org.json.JSONObject;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 私聊消息、会话和成员的本地存储。
 * 每条消息存入 message 表，并更新所属会话(dialogue 表)的最后一条消息和红点数。
 */
public class DialogueRepository {

    /**
     * 存储结果回调
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Throwable e);
    }

    private DialogueRepository() {
    }

    /**
     * The holder class is initialised on first use of getInstance, giving lazy, thread-safe
     * creation of the single instance.
     */
    private static class SingletonHolder {
        static DialogueRepository INSTANCE = new DialogueRepository();
    }

    public static DialogueRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AppDatabase db() {
        return AppDatabase.getInstance(AppConfig.getInstance().getApplication());
    }

    /**
     * 保存消息并更新会话
     */
    public void saveMessage(PrivateClientDataModel message) {
        saveMessage(message, true, null);
    }

    /**
     * 保存消息；updateDialogue 为 true 时同时更新会话列表。结果交给 callback(可为 null)
     */
    public void saveMessage(PrivateClientDataModel message, boolean updateDialogue,
                            ResultCallback<PrivateClientDataModel> callback) {
        // Errors from either step go to callback.onError and skip onSuccess; with a null callback
        // they are dropped. onSuccess sits outside the try, so an exception from the callback
        // itself is not reported as onError.
        if (message == null) return;
        try {
            message.localId = (int) db().messageDao().insert(message);
            if (updateDialogue) {
                updateDialogue(message);
            }
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
            return;
        }
        if (callback != null) callback.onSuccess(message);
    }

    /**
     * 只存消息本身(按 msgId 覆盖)，会话不变
     */
    public void updateMessage(PrivateClientDataModel message) {
        if (message == null) return;
        // Unlike saveMessage, exceptions here reach the caller and the dialogue row is left as it
        // is.
        message.localId = (int) db().messageDao().insert(message);
    }

    /**
     * 批量保存消息(如未读消息)，并更新各自的会话
     */
    public void insertMessageList(List<PrivateClientDataModel> messages) {
        if (messages == null || messages.isEmpty()) return;
        // localId is not set on these messages. Dialogues are then updated in list order, so each
        // chat's last message becomes its preview and each received one adds one to its count.
        db().messageDao().insertAll(messages);
        for (PrivateClientDataModel message : messages) {
            updateDialogue(message);
        }
    }

    /**
     * 某会话的全部消息，按时间先后
     */
    public List<PrivateClientDataModel> loadMessages(String chatId) {
        return db().messageDao().queryByChatId(chatId);
    }

    /**
     * 服务器回执：成功为 STATE_SUCCESS，失败为 STATE_FAILED，时间取回执的时间戳
     */
    public void updateSendState(String msgId, boolean success, long timestamp) {
        db().messageDao().updateSendState(msgId,
                success ? PrivateClientDataModel.STATE_SUCCESS : PrivateClientDataModel.STATE_FAILED, timestamp);
    }

    /**
     * 机器人转人工通知：作为一条客服消息存入其会话
     */
    public void saveTransmit(JSONObject notify) {
        PrivateDataModel data = JsonUtils.fromJson(notify.toString(), PrivateDataModel.class);
        if (data == null || TextUtils.isEmpty(data.chatId)) return;
        if (TextUtils.isEmpty(data.content)) {
            // Falls back to the notification's "msg" field when the parsed content is empty.
            data.content = notify.optString("msg");
        }
        PrivateClientDataModel message = new PrivateClientDataModel();
        message.event = "privateServiceChat";
        message.msgId = notify.optString("msgId", null);
        message.msgState = PrivateClientDataModel.STATE_SUCCESS;
        // Flag 2 marks the message as received, so saving it raises the dialogue's red-dot count.
        message.flag = 2;
        message.timestamp = data.timestamp;
        message.data = data;
        saveMessage(message);
    }

    public void insertMember(Role member) {
        if (member == null) return;
        db().roleDao().insert(member);
    }

    public void insertRoles(List<Role> roles) {
        if (roles == null || roles.isEmpty()) return;
        db().roleDao().insertAll(roles);
    }

    /**
     * 保存消息发送者的资料
     */
    public void saveSender(Role sender) {
        insertMember(sender);
    }

    public Role queryRole(String openid) {
        return db().roleDao().queryById(openid);
    }

    /**
     * 把账号 openid 各会话已存的红点数放入 UserManager.unreadCounts
     */
    public void loadUnreadCounts(String openid) {
        for (DialogueModel dialogue : db().dialogueDao().queryByOpenId(openid)) {
            // Only positive counts are put; entries already in the map are not cleared here.
            if (dialogue.getRedDotCount() > 0) {
                UserManager.getInstance().unreadCounts.put(dialogue.chatId, dialogue.getRedDotCount());
            }
        }
    }

    /**
     * 账号 openid 全部会话的红点数之和
     */
    public Flowable<Integer> queryInitCount(String openid) {
        return Flowable.fromCallable(() -> db().dialogueDao().queryRedDotCount(openid));
    }

    /**
     * 会话显示最后一条消息；收到的消息(flag 2)使红点数加一。
     * 会话属于本机账号：发出的消息为其发送方，收到的为其接收方。
     */
    private void updateDialogue(PrivateClientDataModel message) {
        PrivateDataModel data = message.data;
        if (data == null || TextUtils.isEmpty(data.chatId)) return;
        DialogueDao dao = db().dialogueDao();
        // An existing row is reused so its count, initCount and realChatId carry over; a new row
        // starts from the model's defaults.
        DialogueModel dialogue = dao.queryByChatId(data.chatId);
        if (dialogue == null) {
            dialogue = new DialogueModel();
            dialogue.chatId = data.chatId;
        }
        boolean incoming = message.flag == 2;
        // The dialogue belongs to the local account: for a received message that is the receiver,
        // for a sent one the sender.
        dialogue.openId = incoming ? data.receiver : data.sender;
        dialogue.sender = data.sender;
        dialogue.receiver = data.receiver;
        dialogue.content = data.content;
        dialogue.type = data.type;
        dialogue.bussType = data.bussType;
        dialogue.attachment = data.attachment;
        // A zero timestamp in the data falls back to the message's own timestamp.
        dialogue.timestamp = data.timestamp != 0 ? data.timestamp : message.timestamp;
        if (incoming) {
            // Sent messages leave the count unchanged; two received messages on a chat at count 1
            // leave it at 3.
            dialogue.count++;
        }
        dao.insert(dialogue);
    }
}
