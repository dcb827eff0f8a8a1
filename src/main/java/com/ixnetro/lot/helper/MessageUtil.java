/*
 * Builds the chat frame that sends an uploaded image as a type-3 message to the current room. The
 * frame is a nested map: an attachment map inside a data map inside the outer frame. The room id
 * and sender role come from the UserManager singleton when the method is called.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.base.utils.IdGenerator;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.lot.entity.ImageBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天室消息帧
 */
public class MessageUtil {

    /**
     * 上传后的图片作为当前房间的图片消息(类型 3)：
     * {"event":"chat","msgId":...,"userId":...,"token":...,"data":{chatRoomId, content, type, timestamp, attachment{type, image, sender}}}
     */
    public static Map<String, Object> encryptData(ImageBean image, int userId, String token) {
        // LinkedHashMap keeps insertion order, so anything that walks the maps in order sees the
        // keys as listed.
        Map<String, Object> attachment = new LinkedHashMap<>();
        attachment.put("type", 3);
        attachment.put("image", image);
        attachment.put("sender", UserManager.getInstance().role);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chatRoomId", UserManager.getInstance().roomId);
        data.put("content", "[图片消息]");
        data.put("type", 3);
        // The timestamp comes from TimeUtils.now() at build time, not at send time.
        data.put("timestamp", TimeUtils.now());
        data.put("attachment", attachment);
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("event", "chat");
        // Each call takes a fresh id from IdGenerator, so rebuilding a frame gives it a new msgId.
        frame.put("msgId", IdGenerator.nextId());
        frame.put("userId", userId);
        frame.put("token", token);
        frame.put("data", data);
        return frame;
    }
}
