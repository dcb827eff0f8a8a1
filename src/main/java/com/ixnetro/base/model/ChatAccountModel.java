/*
 * Chat account record whose equality is decided only by openid.
 */
package com.ixnetro.base.model;

public class ChatAccountModel {

    public String appid;
    public int attention;
    public int authority;
    public String clientIp;
    public int fans;
    public String headImg;
    public String identity;
    public boolean isSelected;
    public int level;
    public String location;
    public String nickname;
    public String openid;
    public int pushSwitch;
    public String title;
    public int type;
    public int userId;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChatAccountModel)) {
            return false;
        }
        // Two accounts with the same openid are equal whatever their other fields hold; a null
        // argument fails the instanceof test and yields false.
        return ((ChatAccountModel) obj).openid.equals(openid);
    }

}
