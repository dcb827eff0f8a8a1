package com.ixnetro.lot.entity;

/**
 * data
 * "registVeriId": "string",
 * "name": "string",
 * "type": "int", 0：文本输入框 1：下拉选择框   2：单选框  3：复选框  4：日期框  5：地址三级联动框
 * "required": "int", 1必须，0非必填
 * "only": "int", 1唯一，0非唯一
 * "show": "int", 1是，0否
 * "validate": "int" 1、关闭 0、开启验证规则
 */
public class RegOptionEntity {
    public String name;//名称
    public int registVeriId;//注册校验id
    /**
     * Codes 6 and 7 go beyond the class comment above, which stops at 5.
     */
    public int type; // 0：文本输入框 1：下拉选择框   2：单选框  3：复选框  4：日期框  5：地址三级联动框  6:编辑框（限制字符或者字母）7：编辑框（限制纯数字）
    public int required; //1必须，0非必填
    public int only; //1唯一，0非唯一
    public int show; //1是，0否
    /**
     * Per the class comment, 1 turns validation off and 0 turns it on.
     */
    public int validate;//验证规则
}
