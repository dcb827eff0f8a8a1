package com.ixnetro.lot.db;

import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.lot.entity.Attachment;

/**
 * Attachment 与 JSON 字符串互转，用于数据库存储
 */
public class AttachmentJson {

    /**
     * 功能描述：把JAVA对象转换成JSON字符串
     *
     * @param attachment Attachment 对象
     * @return JSON 字符串
     */
    public static String toJson(Attachment attachment) {
        // This is the stored column form of an Attachment. fromJson must read back exactly what
        // this writes, so both go through JsonUtils.
        return JsonUtils.toJson(attachment);
    }

    /**
     * 功能描述：把JSON字符串转换成JAVA对象
     *
     * @param json JSON 字符串
     * @return Attachment 对象
     */
    public static Attachment fromJson(String json) {
        return JsonUtils.fromJson(json, Attachment.class);
    }

}
