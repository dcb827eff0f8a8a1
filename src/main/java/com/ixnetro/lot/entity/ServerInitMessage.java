/*
 * Describes one chat room as sent in the init message: id, name, type code, app id, cover, lottery
 * flag, order index, online count, chat switch and push switch. Most fields are only read through
 * getters. roomId, enableChat and pushSwitch also have setters, so the client can change those
 * three after the object is built.
 */
package com.ixnetro.lot.entity;

import java.io.Serializable;

/**
 * 聊天室信息（WebSocket init 消息的 chatRooms 及房间列表）
 */
public class ServerInitMessage implements Serializable {

    private String roomId;
    private String name;
    /** 1：主房间 2：不可分享的房间 4：私密房间 */
    private int type;
    private String appid;
    /** 房间封面 */
    private String cover;
    /** 房间对应彩种的 lotteryClassName */
    private String flag;
    /** 房间序号 */
    private int index;
    private int onlineNumber;
    /**
     * Whether chatting is allowed in this room; setEnableChat can change it locally.
     */
    private boolean enableChat;
    /** 0：消息免打扰 1：接收推送 */
    private int pushSwitch;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getAppid() {
        return appid;
    }

    public String getCover() {
        return cover;
    }

    public String getFlag() {
        return flag;
    }

    public int getIndex() {
        return index;
    }

    public int getOnlineNumber() {
        return onlineNumber;
    }

    public boolean isEnableChat() {
        return enableChat;
    }

    public void setEnableChat(boolean enableChat) {
        this.enableChat = enableChat;
    }

    public int getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(int pushSwitch) {
        this.pushSwitch = pushSwitch;
    }
}
