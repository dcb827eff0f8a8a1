/*
 * Holds named groups of integers, one field per single-character name. Three groups (红, 绿, 蓝) are
 * int arrays while the rest are List<Integer>, so code that reads them must handle both shapes.
 */
package com.ixnetro.lot.model;

import java.util.List;

public class ZodiacNumberModel {
    public List<Integer> 兔;
    public List<Integer> 土;
    public List<Integer> 木;
    public List<Integer> 水;
    public List<Integer> 火;

    public List<Integer> 牛;
    public List<Integer> 狗;
    public List<Integer> 猪;
    public List<Integer> 猴;
    public int[] 红;
    public int[] 绿;
    public List<Integer> 羊;
    public int[] 蓝;
    public List<Integer> 虎;
    public List<Integer> 蛇;
    public List<Integer> 金;
    public List<Integer> 马;
    public List<Integer> 鸡;
    public List<Integer> 鼠;
    public List<Integer> 龙;
}
