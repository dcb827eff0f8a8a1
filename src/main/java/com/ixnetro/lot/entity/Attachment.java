/*
 * Gathers the optional parts that can ride along with a chat message behind plain getters and
 * setters: voice, image, shared order, red packet, sender and receivers, transfer role,
 * customer-service ticket and score record. Each setter replaces the stored reference and each
 * getter returns it, with no copying or checks. The class is marked Serializable, and a fresh
 * instance has every payload field null.
 */
package com.ixnetro.lot.entity;

import com.ixnetro.lot.model.ChatOrderModel;
import com.ixnetro.lot.model.CustomerServiceModel;

import java.io.Serializable;
import java.util.List;

public class Attachment implements Serializable{
    /**
     * Defaults to 0. Nothing in this class ties its value to which payload field is set, so
     * several payload fields, or none, may be non-null at once.
     */
    private int type;
    private VoiceBean voice;
    private ImageBean image;
    private ChatOrderModel order;
    private Role sender;
    private Role receiver;
    /**
     * Kept separately from receiver, so both may be set. The list is stored by reference, so later
     * changes through the caller's list show up here.
     */
    private List<Role> receiverList;
    private LuckyMoneyBean redPacket;
    private Role transfer;
    private CustomerServiceModel customerService;//客服工单消息
    /**
     * Like every field except type, it starts null and stays null until its setter is called.
     */
    private TodayScoreRecord record;

    public LuckyMoneyBean getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(LuckyMoneyBean redPacket) {
        this.redPacket = redPacket;
    }

    public ChatOrderModel getOrder() {
        return order;
    }

    public void setOrder(ChatOrderModel order) {
        this.order = order;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    public void setVoice(VoiceBean voice) {
        this.voice = voice;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Role getSender() {
        return sender;
    }

    public void setSender(Role sender) {
        this.sender = sender;
    }

    public Role getReceiver() {
        return receiver;
    }

    public void setReceiver(Role receiver) {
        this.receiver = receiver;
    }

    public List<Role> getReceiverList() {
        return receiverList;
    }

    public void setReceiverList(List<Role> receiverList) {
        this.receiverList = receiverList;
    }

    public Role getTransfer() {
        return transfer;
    }

    public void setTransfer(Role transfer) {
        this.transfer = transfer;
    }

    public void setCustomerService(CustomerServiceModel customerService){
        this.customerService=customerService;
    }
    public CustomerServiceModel getCustomerService(){
        return customerService;
    }

    public TodayScoreRecord getRecord() {
        return record;
    }

    public void setRecord(TodayScoreRecord record) {
        this.record = record;
    }
}
