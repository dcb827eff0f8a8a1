package com.ixnetro.lot.model;

import android.support.annotation.NonNull;

import com.ixnetro.lot.entity.Attachment;

import java.io.Serializable;

/**
 * 聊天记录内容
 */
public class PrivateDataModel implements Serializable
{
    public int bussType;//通讯类型 必须：V 0-单聊 1-匿名 2-公共
    /**
     * Defaults to an empty string so the NonNull contract holds before any value is assigned.
     */
    @NonNull
    public String chatId = "";// 会话ID
    public String dialogueId;//对话ID 必须：V 0--系统消息，非0意味着会话消息
    public String sender;//消息发送方，发送时需要 必须：
    public String receiver;//消息接收方 必须：V 这个是后台返回的
    public int type;//消息类型 必须：V 0-文字 1-图片 2-流水25条 3-注单 4-聊天记录
    public String content;//消息内容，发送时需要 必须：
    /**
     * When non-null, attachment is serialized along with this object, so Attachment must be
     * Serializable too.
     */
    public Attachment attachment;
    public String attachmentStr;
    public long timestamp;//服务器时间
}
