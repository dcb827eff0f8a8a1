package com.ixnetro.lot.model;

/**
 * 晒单
 */
public class ShareOrderModel {

    public String content;      //内容
    public int count;           //注数
    public String issue;        //期号
    public int lotteryId;       //彩种ID
    public String lotteryName;  //彩种名称
    /**
     * A long here, while RecordDetailModel.oid is an int. Copying between them narrows the value.
     */
    public long oid;            //订单编号
    public int playId;          //玩法id
    public String playName;     //玩法名称
    public double rebate;       //退水
    public double totalFee;     //总金额
    public double unitFee;
}
