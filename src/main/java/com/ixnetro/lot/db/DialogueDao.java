package com.ixnetro.lot.db;

import com.ixnetro.lot.model.DialogueModel;

import java.util.List;

/**
 * 会话表 dialogue 的 Dao
 */
public interface DialogueDao {

    /**
     * 插入或替换一条会话(chatId 为主键)
     */
    void insert(DialogueModel dialogue);

    /**
     * 按 chatId 查询会话，无则返回 null
     */
    DialogueModel queryByChatId(String chatId);

    /**
     * 某账号(openId)的全部会话，最新的在前
     */
    List<DialogueModel> queryByOpenId(String openId);

    /**
     * 某账号全部会话的红点数之和(count + initCount)
     */
    int queryRedDotCount(String openId);
}
