/*
 * Serializable scene entry with a numeric id, display name, flag and app id.
 */
package com.ixnetro.lot.model;

import java.io.Serializable;

public class CustomerSceneModel implements Serializable {
    public int id;
    public String name;
    public String flag;
    public String appid;
}
