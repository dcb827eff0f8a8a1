/*
 * One receiver row in a red packet's detail list, holding the amount, identity and time.
 */
package com.ixnetro.lot.model;

/**
 * 红包领取人
 */
public class RedPacketReceiverModel {

    public String headImg;
    public double luckyMoney;
    public String nickname;
    public String receivedTime;
    public boolean luckyStar;

}
