/*
 * Serializable grouping of PayWay2 entries under a type, a title and an icon.
 */
package com.ixnetro.lot.model;

import java.io.Serializable;
import java.util.List;

public class PayWayModel2 implements Serializable {

    public String type;
    public String title;
    public String icon;
    public List<PayWay2> payways;
}
