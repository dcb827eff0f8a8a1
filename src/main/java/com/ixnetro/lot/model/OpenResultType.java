package com.ixnetro.lot.model;

/**
 * 开奖号码对应的类型
 */
public enum OpenResultType {
    /**
     * 大小单双 号码
     */
    BIG_SMALL_DS,
    /**
     * 六合 号码，1Extra ，2Extra
     */
    SIX_MARK_NUM,
    /**
     * 六合 颜色，1Extra ，2Extra
     */
    SIX_MARK_COLOR,
    /**
     * 六合 生肖，1Extra ，2Extra
     */
    SIX_MARK_ZODIAC,
    /**
     * 六合 合肖，1Extra ，2Extra
     */
    SIX_MARK_COM_ZODIAC,
    /**
     * 六合 头尾，1Extra ，2Extra
     */
    SIX_MARK_HEAD_TAIL,
    /**
     * 六合 波色
     */
    SIX_MARK_POST_CODE,
    /**
     * 六合 1Extra
     */
    SIX_MARK_POST_CODE_1Extra,
    /**
     * 六合 2Extra
     */
    SIX_MARK_POST_CODE_2Extra,
    /**
     * 六合 3Extra
     */
    SIX_MARK_POST_CODE_3Extra,
    /**
     * 六合 4Extra
     */
    SIX_MARK_POST_CODE_4Extra,
    /**
     * 六合 5Extra
     */
    SIX_MARK_POST_CODE_5Extra,
    /**
     * 六合 6Extra
     */
    SIX_MARK_POST_CODE_6Extra,
}
