/*
 * Bundles a list of notices with a list of winning records.
 */
package com.ixnetro.lot.model;

import java.util.List;

/**
 * @Description 公告和中奖列表
 */

public class NoticesAndWinModel {
    public List<NoticeModel> notices;
    public List<WinningRecordModel> records;
}
