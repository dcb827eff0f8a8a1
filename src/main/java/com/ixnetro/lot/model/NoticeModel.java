/*
 * Serializable notice with title, content, string times, room and app ids, an open status and a
 * chat-room flag.
 */
package com.ixnetro.lot.model;

import java.io.Serializable;

public class NoticeModel implements Serializable {
    public String time;
    public String title;
    public String content;
    public int id;
    public String issueTime;
    public String roomId;
    public String appid;
    public int openStatus;
    public boolean isChatRoomNotice;
}
