/*
 * One series entry: a display title and a type identifier.
 */
package com.ixnetro.lot.model;

public class LotterySeriesModel {
    public String title;    //系列名称
    public String type;     //系列标识
}
