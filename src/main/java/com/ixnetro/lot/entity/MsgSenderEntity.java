package com.ixnetro.lot.entity;

import com.ixnetro.base.provider.UserManager;

/**
 * 消息发送者
 */
public class MsgSenderEntity {

    /**
     * 客户端传递给业务服务器的发送者客户端的标记
     * 0：PC
     * 1：unknown
     * 2：M站（H5）  & app
     * 3：Android
     * 4：iOS
     * 5：Windows
     * 6：Mac
     */
    public String flag;
    /**
     * 是否登录
     */
    public boolean isLogined;
    /**
     * 1：顾客
     * 2：代理
     * 4：员工
     * 8：试玩用户
     */
    public int role;

    /**
     * flag takes the device info string. Role 0 is outside the listed codes, so a new sender has
     * no role until one is set.
     */
    public MsgSenderEntity() {
        String deviceInfo = UserManager.getInstance().getDeviceInfo();
        flag = deviceInfo;
        isLogined = false;
        role = 0;
    }
}
