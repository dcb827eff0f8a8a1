/*
 * Keeps one row of the conversation list: a display chatId, two unread counters and the last
 * message preview. One row can stand for several chat rooms. Their ids are collected in
 * realChatId, and getJoinedChatId folds them into one comma-separated id.
 */
package com.ixnetro.lot.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixnetro.lot.entity.Attachment;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 会话列表，只保存显示在会话列表中的数据，
 * 消息详情保存在数据库中。
 */
public class DialogueModel implements Serializable {

    public @NonNull  String chatId = ""; // 显示在界面上的ID，对应单个聊天室则是该ID，对应多聊天室则会有组聊天室ID
    public int count = 0; // 每条会话的行数，发送和接收消息后自增，取消后置0
    public int initCount; // 初始红点数
    public String receiver; // 群接收者ID
    public String sender; // 发送者ID
    public String roomId; // 房间号
    public int type;     // 非0：被踢或停用
    public Integer bussType; // 消息类型 主要用在列表时，非文本，或文本
    public Integer chatType;
    public String content; // 显示在列表中的消息
    public long timestamp;
    public String openId;
    public Attachment attachment;

    private Set<String> realChatId; // 真实的多个聊天室ID

    /**
     * @return 显示在主界面右上角的总的红点数
     */
    public int getRedDotCount() {
        // Example: count 3 and initCount 2 give 5. resetCount brings both back to 0.
        return count + initCount;
    }

    public void setRealChatId(Set<String> realChatId) {
        this.realChatId = realChatId;
    }

    public Set<String> getRealChatId() {
        return realChatId;
    }

    public void addRealChatId(String chatId) {
        if (realChatId == null) {
            // The set is created on the first add, so getRealChatId returns null until
            // addRealChatId or setRealChatId has run. Adding the same id twice keeps one copy.
            realChatId = new HashSet<>();
        }
        realChatId.add(chatId);
    }

    /**
     * @return 返回聊天室ID，多聊天室则返回的聊天室ID以逗号分隔拼接成的一个ID
     */
    public String getJoinedChatId() {
        // Falls back to chatId when no real ids exist. The join follows the set's iteration order,
        // which is not fixed for the HashSet made by addRealChatId, so {a, b} may give "a,b" or
        // "b,a".
        return (realChatId != null && !realChatId.isEmpty())
                ? TextUtils.join(",", realChatId)
                : chatId;
    }

    /**
     * 清除消息数红点
     */
    public void resetCount() {
        count = 0;
        initCount = 0;
    }
}
