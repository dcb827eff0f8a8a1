/*
 * Draw result record; Gson maps the JSON key number onto the result field.
 */
package com.ixnetro.lot.model;

import com.google.gson.annotations.SerializedName;

/**
 * 开奖结果对象
 */

public class LotInstructionModel {
    public String name;     //彩种名称
    public String issue;    //开奖期号
    @SerializedName("number")
    public String result;   //开奖结果
}
