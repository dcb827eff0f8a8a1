/*
 * Wraps one chat message for a multi-type list adapter: getItemType returns flag, which chooses
 * the row type. msgState tracks whether sending is in progress, succeeded or failed, using the
 * STATE_ constants.
 */
package com.ixnetro.lot.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 聊天室聊天记录消息
 */
public class PrivateClientDataModel implements MultiItemEntity , Serializable
{
    /**
     * Values stored in msgState.
     */
    public static final int STATE_SENDING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;


    /** 是否显示红点 */
    public int showRedDot = 0;
    /** 展示的样式 */
    public int flag = 1;

    public long messageId;//长整型:消息序列号 发送给服务端的消息 必须：
    public String event;//  'private' | 'room' 必须：
    public long timestamp;
    /** 服务器返回的消息ID */
    public String msgId;//必须：
    /** 本地数据库中的 id */
    public int localId;
    /** 消息发送的状态，是成功还是失败 */
    public int msgState;
    public PrivateDataModel data;
    /** 是否显示时间 */
    public boolean showTime;

    /**
     * Returns flag as it is, so every item is type 1 unless flag is reassigned.
     */
    @Override
    public int getItemType()
    {
        return flag;
    }


}
