/*
 * Holds an app version and market name, both preset to defaults.
 */
package com.ixnetro.base.model;

/**
 * 描述：App信息
 */
public class AppStoreModel {

    public String version = "1.0.0";
    public String market = "baidu";

}
