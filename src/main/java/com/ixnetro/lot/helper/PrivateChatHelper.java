/*
 * Singleton that turns private-chat data into PrivateClientDataModel envelopes, stores them
 * through DialogueRepository and sends outgoing ones as JSON over the socket manager held by
 * WebSocketManager. Unread lists from the server get flag 2 and are inserted in bulk. Every
 * outgoing message built here gets flag 1, with sender and receiver taken from the UserManager
 * singleton. Text and red-packet messages are saved first and sent only from the save's success
 * callback; voice messages are saved without being sent, and image and transfer messages are only
 * built. The builders catch any exception, log it and return null, so callers must check for null.
 */
package com.ixnetro.lot.helper;

import android.text.TextUtils;

import com.ixnetro.base.utils.IdGenerator;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.lot.db.DialogueRepository;
import com.ixnetro.lot.entity.Attachment;
import com.ixnetro.lot.entity.ImageBean;
import com.ixnetro.lot.entity.LuckyMoneyBean;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.VoiceBean;
import com.ixnetro.lot.model.PrivateClientDataModel;
import com.ixnetro.lot.model.PrivateDataModel;
import com.ixnetro.lot.model.RequestPrivateChatModel;
import com.ixnetro.lot.model.TransferMessageModel;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatHelper {
    public String lastChatId;
    public String lastMessageText = "";
    public PrivateClientDataModel pendingMessage;
    public boolean sending =false;
    private PrivateChatHelper(){}

    /**
     * Wraps server messages as privateServiceChat envelopes without storing them. Each envelope
     * keeps its server timestamp, gets a new msgId and has no flag set. Null or empty input
     * returns a new empty list, never null.
     */
    public List<PrivateClientDataModel> convertToClientModels(List<PrivateDataModel> models) {
        List<PrivateClientDataModel> clientModels = new ArrayList<>();
        if(models==null||models.isEmpty())return clientModels;
        for (PrivateDataModel model : models) {
            PrivateClientDataModel clientModel = new PrivateClientDataModel();
            clientModel.data = model;
            clientModel.timestamp = model.timestamp;
            // A new id is drawn per call, so converting the same list twice yields different
            // msgIds.
            clientModel.msgId = IdGenerator.nextId();
            clientModel.event = "privateServiceChat";
            clientModels.add(clientModel);
        }
        return clientModels;
    }


    private static final class InstanceHolder{
        static PrivateChatHelper INSTANCE = new PrivateChatHelper();
    }
    public static PrivateChatHelper getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Rebuilds each attachment locally instead of parsing it: the sender is looked up by the
     * message's sender id, the receiver is the current user's role, and the type is copied from
     * the message. An item whose lookup throws is logged and left out. A null or empty unreadList
     * returns an empty list without touching the repository; otherwise the converted items,
     * possibly none, are inserted before returning.
     */
    public List<PrivateClientDataModel> parseUnreadWithUser(RequestPrivateChatModel response)
    {
        List<PrivateClientDataModel> messageList=new ArrayList<>();
        List<PrivateDataModel> mList = response.unreadList;
        if (mList==null||mList.isEmpty())return messageList;
        for (PrivateDataModel m : mList) {
            try {
                Attachment attachment = new Attachment();
                attachment.setSender(UserManager.getInstance().getRoleById(m.sender));
                attachment.setReceiver(UserManager.getInstance().role);
                attachment.setType(m.type);
                m.attachment = attachment;
                PrivateClientDataModel clientModel = new PrivateClientDataModel();
                clientModel.data = m;
                clientModel.flag = 2;
                messageList.add(clientModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DialogueRepository.getInstance().insertMessageList(messageList);
        return messageList;
    }

    /**
     * Follows the same flow as parseUnreadWithUser, but the attachment comes from parsing the
     * message's attachmentStr JSON. An item whose parsing throws is logged and left out, so the
     * result can be shorter than unreadList.
     */
    public List<PrivateClientDataModel> parseUnreadMessages(RequestPrivateChatModel response)
    {
        List<PrivateClientDataModel> messageList=new ArrayList<>();
        List<PrivateDataModel> unreadList = response.unreadList;
        if (unreadList==null||unreadList.isEmpty())return messageList;
        for (PrivateDataModel m : unreadList) {
            try {
               PrivateClientDataModel clientModel = new PrivateClientDataModel();
               m.attachment= JsonUtils.fromJson(m.attachmentStr,Attachment.class);
               clientModel.data = m;
               clientModel.flag = 2;
               messageList.add(clientModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //保存到数据库
        DialogueRepository.getInstance().insertMessageList(messageList);

        return messageList;
    }

    /**
     * Builds a copy of the pending UserManager.transferMessage addressed into chatId, without
     * saving or sending it. The receiver is the receiver-map entry for msgId if there is one, else
     * the selected friend's openid, else unset. The attachment's sender and receiver are fresh
     * Role objects, while order, customer service, voice, image, red packet, record and type come
     * from the transfer message's attachment. Any exception, such as a missing transfer message,
     * is logged and gives null.
     */
    public PrivateClientDataModel buildTransferMessage(String chatId,String msgId){
        PrivateClientDataModel clientModel=null;
        try {
            TransferMessageModel transferMessage= UserManager.getInstance().transferMessage;
            PrivateDataModel model= new PrivateDataModel();
            model.chatId = chatId;
            model.sender = UserManager.getInstance().role.getOpenid();
            Object o=UserManager.getInstance().getReceiverMap().get(msgId);
            if(o!=null)
            {
                model.receiver = (String) UserManager.getInstance().getReceiverMap().get(msgId);
            }
            else
            {
                if(UserManager.getInstance().selectedFriend!=null)
                model.receiver = UserManager.getInstance().selectedFriend.getOpenid();
            }
            model.timestamp = TimeUtils.now();
            //设置附件
            Attachment attachment = new Attachment();
            Role sender=new Role();
            Role receiver=new Role();
            UserManager.getInstance().fillRole(sender,UserManager.getInstance().role);
            // The attachment receiver is filled from selectedFriend even when model.receiver came
            // from the receiver map.
            UserManager.getInstance().fillRole(receiver,UserManager.getInstance().selectedFriend);
            attachment.setSender(sender);
            attachment.setReceiver(receiver);
            attachment.setTransfer(UserManager.getInstance().transfer);
            attachment.setOrder(transferMessage.attachment.getOrder());
            attachment.setCustomerService(transferMessage.attachment.getCustomerService());
            attachment.setVoice(transferMessage.attachment.getVoice());
            attachment.setImage(transferMessage.attachment.getImage());
            attachment.setRedPacket(transferMessage.attachment.getRedPacket());
            attachment.setRecord(transferMessage.attachment.getRecord());
            attachment.setType(transferMessage.attachment.getType());
            model.attachment = attachment;

            // Placeholder text for types 4, 5 and 10 is used only when the transfer message has no
            // content of its own; any other type with empty content gets an empty string.
            String content="";
            switch (attachment.getType()){
                //订单消息
                case 4:
                    content="[分享注单]";
                    break;
                case 5:
                    content="[分享战绩]";
                    break;
                //计划推荐
                case 10:
                    content="[计划推荐]";
                    break;

            }
            model.content = !TextUtils.isEmpty(transferMessage.content) ?transferMessage.content:content;
            model.type = transferMessage.attachment.getType();

            clientModel = new PrivateClientDataModel();
            clientModel.event = "privateChat";
            clientModel.messageId = TimeUtils.now();
            clientModel.timestamp = TimeUtils.now();
            clientModel.data = model;
            // Keeps the caller's msgId rather than a new one; it is the same key used for the
            // receiver-map lookup.
            clientModel.msgId=msgId;
            clientModel.flag = 1;
            //设置发送状态
           clientModel.msgState=1;
        }catch (Exception e){
            LogUtils.logError("transferMessage--->msg:----->"+ e.getMessage());
            return null;
        }
        return clientModel;
    }

    /**
     * Builds a message of the given type and event, saves it, and sends its JSON through the
     * socket manager only from the save's success callback. Build errors are logged; a failed save
     * is printed and nothing is sent.
     */
    public void sendMessage(String event, String chatId, String said, int type)
    {
        try {
            Attachment attachment =new Attachment();
            attachment.setType(type);
            attachment.setSender(UserManager.getInstance().role);
            attachment.setReceiver(UserManager.getInstance().receiver);

            PrivateDataModel data=new PrivateDataModel();
            data.chatId= chatId;
            data.sender= UserManager.getInstance().role.getOpenid();

            // A missing receiver gives an empty openid string here, while the red-packet, image
            // and voice builders use null instead.
            data.receiver= UserManager.getInstance().receiver==null?"": UserManager.getInstance().receiver.getOpenid();
            data.content= said;
            data.type=type;
            data.timestamp= TimeUtils.now();
            data.attachment=attachment;

            PrivateClientDataModel message=new PrivateClientDataModel();
            message.event= event;
            message.messageId=TimeUtils.now();
            message.timestamp=TimeUtils.now();
            message.data= data;
            //生成一个唯一的消息id
            message.msgId= IdGenerator.nextId();
            message.flag=1;
            message.showRedDot=0;
            // This check guards the save as well as the send, so with no socket manager the
            // message is neither stored nor sent.
            if(WebSocketManager.getInstance().getSocketManager()!=null)
            DialogueRepository.getInstance().saveMessage(message, true, new DialogueRepository.ResultCallback<PrivateClientDataModel>()
            {
                @Override
                public void onSuccess(PrivateClientDataModel result) {
                    WebSocketManager.getInstance().getSocketManager().sendText(JsonUtils.toJson(message));

                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }catch (Exception e){
            LogUtils.logWarn("PrivateChatHelper-------->exception-:"+ e.getMessage());
        }
    }

    /**
     * Sends a single red packet (number 1, type 11) using the caller's total and rid. It is stored
     * first and sent afterwards, as in sendMessage. Returns the message for the chat screen to show,
     * or null when it could not be built.
     */
    public PrivateClientDataModel sendRedPacket(String chatId, String rid,String note,int total)
    {
        try {
            LuckyMoneyBean luckyMoney=new LuckyMoneyBean();
            luckyMoney.setMessage(note);
            luckyMoney.setNumber(1);
            luckyMoney.setTheme("私聊红包");
            // total is passed through as given; no range check is made here.
            luckyMoney.setTotal(total);
            luckyMoney.setRid(rid);

            Attachment attachment =new Attachment();
            attachment.setType(11);
            attachment.setSender(UserManager.getInstance().role);
            attachment.setReceiver(UserManager.getInstance().receiver);
            attachment.setRedPacket(luckyMoney);

            PrivateDataModel data=new PrivateDataModel();
            data.chatId= chatId;
            data.sender= UserManager.getInstance().role.getOpenid();

            data.receiver= UserManager.getInstance().receiver==null?null: UserManager.getInstance().receiver.getOpenid();
            data.content= "[红包消息]";
            data.type=11;
            data.attachment=attachment;
            data.timestamp= TimeUtils.now();


            PrivateClientDataModel message=new PrivateClientDataModel();
            message.event= "privateChat";
            message.messageId=TimeUtils.now();
            message.timestamp=TimeUtils.now();
            message.data= data;
            //生成一个唯一的消息id
            message.msgId= IdGenerator.nextId();
            message.flag=1;
            message.showRedDot=0;
            // As in sendMessage, the save is skipped entirely when no socket manager exists.
            if(WebSocketManager.getInstance().getSocketManager()!=null)
                DialogueRepository.getInstance().saveMessage(message, true, new DialogueRepository.ResultCallback<PrivateClientDataModel>()
            {
                @Override
                public void onSuccess(PrivateClientDataModel result) {
                    WebSocketManager.getInstance().getSocketManager().sendText(JsonUtils.toJson(message));
                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
            // Returned even when the save and send were skipped.
            return message;
        }catch (Exception e){
            LogUtils.logWarn("PrivateChatHelper-------->exception-:"+ e.getMessage());
            return null;
        }
    }

    /**
     * Only builds the envelope; saving and sending are left to the caller. content is the image's
     * big URL, so a null image throws inside the try and yields null, as does a null current role.
     */
    public PrivateClientDataModel buildImageMessage(String event,String chatId,ImageBean image, int type){
        PrivateClientDataModel message=null;
        try {
            Attachment attachment =new Attachment();
            attachment.setType(type);
            attachment.setSender(UserManager.getInstance().role);
            attachment.setReceiver(UserManager.getInstance().receiver);
            attachment.setImage(image);

            PrivateDataModel data=new PrivateDataModel();
            data.chatId= chatId;
            data.sender= UserManager.getInstance().role.getOpenid();

            data.receiver= UserManager.getInstance().receiver==null?null: UserManager.getInstance().receiver.getOpenid();
            data.content= image.getBigUrl();
            data.type=type;
            data.timestamp= TimeUtils.now();
            data.attachment=attachment;


            message=new PrivateClientDataModel();
            message.event= event;
            message.messageId=TimeUtils.now();
            message.timestamp=TimeUtils.now();
            message.data= data;
            //生成一个唯一的消息id
            message.msgId= IdGenerator.nextId();
            message.flag=1;
            message.showRedDot=0;
        }catch (Exception e){
            LogUtils.logWarn("PrivateChatHelper-------->exception-:"+ e.getMessage());
            return null;
        }
        return message;
    }

    /**
     * Works like buildImageMessage with content set to the voice URL, but also saves the message.
     * It passes no callback, so the save result is not observed, and the message is not sent here.
     */
    public PrivateClientDataModel buildVoiceMessage(String event,String chatId,VoiceBean voice, int type){
        PrivateClientDataModel message=null;
        try {
            Attachment attachment =new Attachment();
            attachment.setType(type);
            attachment.setSender(UserManager.getInstance().role);
            attachment.setReceiver(UserManager.getInstance().receiver);
            attachment.setVoice(voice);

            PrivateDataModel data=new PrivateDataModel();
            data.chatId= chatId;
            data.sender= UserManager.getInstance().role.getOpenid();

            data.receiver= UserManager.getInstance().receiver==null?null: UserManager.getInstance().receiver.getOpenid();
            data.content= voice.getUrl();
            data.type=type;
            data.timestamp= TimeUtils.now();
            data.attachment=attachment;


            message=new PrivateClientDataModel();
            message.event= event;
            message.messageId=TimeUtils.now();
            message.timestamp=TimeUtils.now();
            message.data= data;
            //生成一个唯一的消息id
            message.msgId= IdGenerator.nextId();
            message.flag=1;
            message.showRedDot=0;
            DialogueRepository.getInstance().saveMessage(message, true, null);
        }catch (Exception e){
            LogUtils.logWarn("PrivateChatHelper-------->exception-:"+ e.getMessage());
            return null;
        }
        return message;
    }
}
