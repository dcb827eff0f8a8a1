package com.ixnetro.lot.model;

import java.util.List;

public class TransferRecordModel {
    /**
     * list : []       每日记录
     * pageCount : 0   总页数
     * pageSize : 0    每页显示记录数
     * count : 0       总记录数
     */
    public List<TransferRecordItemModel> list;
    /**
     * list stays null, not empty, when not set. The three counts start at 0.
     */
    public int pageCount;
    public int pageSize;
    public int count;

}
