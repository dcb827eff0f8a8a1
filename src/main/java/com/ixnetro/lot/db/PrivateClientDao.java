package com.ixnetro.lot.db;

import com.ixnetro.lot.model.PrivateClientDataModel;

import java.util.List;

/**
 * 私聊消息表 message 的 Dao
 */
public interface PrivateClientDao {

    /**
     * 插入或替换一条消息(msgId 唯一)，返回其 localId
     */
    long insert(PrivateClientDataModel message);

    /**
     * 插入或替换多条消息
     */
    void insertAll(List<PrivateClientDataModel> messages);

    /**
     * 按服务器回执更新发送状态和时间
     */
    int updateSendState(String msgId, int msgState, long timestamp);

    /**
     * 某会话的消息，按时间先后
     */
    List<PrivateClientDataModel> queryByChatId(String chatId);
}
