package com.ixnetro.lot.db;

import com.ixnetro.lot.entity.Role;

import java.util.List;

/**
 * 聊天室成员表 Role 的 Dao
 */
public interface RoleDao {

    /**
     * 插入或替换一个成员(openid 为主键)
     */
    void insert(Role role);

    /**
     * 插入或替换多个成员
     */
    void insertAll(List<Role> roles);

    /**
     * 按 openid 查询成员，无则返回 null
     */
    Role queryById(String openid);
}
