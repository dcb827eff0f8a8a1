/*
 * An online count paired with a list of Role entries. Nothing keeps number equal to the list's
 * size.
 */
package com.ixnetro.lot.model;

import com.ixnetro.lot.entity.Role;

import java.util.List;

/**
 * 在线用户
 */
public class ChatOnlineInfoModel {

    public int number;
    public List<Role> onlines;
}
