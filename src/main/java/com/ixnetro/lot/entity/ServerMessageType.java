/*
 * Codes 1, 2 and 3, the same values as ChatContentType's TEXT_TYPE, VOICE_TYPE and PIC_TYPE.
 */
package com.ixnetro.lot.entity;

/**
 * 服务端发送转换过来的状态类型
 */
public class ServerMessageType {
    public static final int TXT_TYPE = 1;
    public static final int VOICE_TYPE = 2;
    public static final int PIC_TYPE = 3;

}
