/*
 * Holds a red packet's detail view: sender info, message, theme, tips, status, total and the list
 * of receivers.
 */
package com.ixnetro.lot.model;

import java.util.List;

/**
 * 红包详情数据
 */
public class RedPacketDetailModel {

    public String message;
    public String receivedDetail;
    public List<RedPacketReceiverModel> receivedList;
    public String senderHeadImg;
    public String senderNickname;
    public String status;
    public String theme;
    public String tips;
    public double total;
}
