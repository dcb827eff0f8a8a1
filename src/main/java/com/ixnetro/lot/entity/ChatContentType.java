/*
 * Defines int codes for chat message kinds: negative markers, content codes 0 to 12, and notice
 * codes 109 to 116.
 */
package com.ixnetro.lot.entity;

/**
 * 消息类型
 */

public class ChatContentType {

    /**
     * The negative values keep these three markers apart from every content and notice code in
     * this class.
     */
    public static final int MSG_TIME = -1;//系统消息**
    public static final int SERVICE_SCENE = -2;//系统消息**
    public static final int CHOSE_SCENE = -3;//系统消息**
    public static final int AT_TYPE = 0;//艾特类型**
    public static final int TEXT_TYPE = 1;//文本类型**
    public static final int VOICE_TYPE = 2;//语音类型** -  针对本地显示
    public static final int PIC_TYPE = 3;//图片消息**
    /**
     * The four transfer codes reuse 1 to 4, the same values as TEXT_TYPE, VOICE_TYPE, PIC_TYPE and
     * SHARE_ORDER. One switch statement cannot hold labels from both sets, because Java rejects
     * duplicate case constants.
     */
    public static final int TRANSFER_ROOM2ROOM = 1;//房间转房间消息
    public static final int TRANSFER_ROOM2PERSON = 2;//房间转私聊消息
    public static final int TRANSFER_PERSON2ROOM = 3;//私聊转房间消息
    public static final int TRANSFER_PERSON2PERSON = 4;//私聊转私聊消息
    public static final int SHARE_ORDER = 4;//分享注单消息
    public static final int SHARE_ACHIEVEMENT = 5;//分享成就消息
    public static final int SHARE_LUCKY_MONEY = 6;//分享红包消息
    public static final int FLAUNT_LUCKY_MONEY = 7;//炫耀红包消息
    public static final int SPECIAL_LUCKY_MONEY = 8;//专属红包消息
    public static final int REMIND_GET_MONEY = 9;//提醒领取红包消息
    public static final int PRECISE_PLAN = 10;//分享精准计划消息
    public static final int PRIVATE_REP_MONEY = 11;//私聊红包消息
    public static final int MULTIPLE_AT = 12;//多人@消息*


    /**
     * Notice codes start at 109, so none collides with a content code.
     */
    public static final int JOIN_TYPE = 109;//加入房间**
    public static final int LEAVE_TYPE = 110;//离开房间**
    public static final int PROHIBIT_TYPE = 111;//禁言通知**
    public static final int EXCEPTION_TYPE = 112;//异常消息**
    public static final int SHUTUP_ROOM_TYPE = 113;//房间禁言**
    public static final int RELEASE_ROOM_TYPE = 114;//禁言解除**
    public static final int GET_REP_NOTIFY_TYPE = 115;//收到红包通知**
    public static final int SYSTEM_NOTIFY_TYPE = 116;//系统提醒**

}
