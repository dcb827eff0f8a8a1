package com.ixnetro.lot.model;

/**
 * 晋升的类
 * 当有晋升直推时的通知
 */
public class PromotionModel {

    /**
     * {
     * "levelId": 2,
     * "type": 1// 0-表示升级；  1-表示退级）
     * }
     */

    public int levelId;
    /**
     * The sample above defines only 0 and 1; no other value has a meaning here.
     */
    public int type;
}
