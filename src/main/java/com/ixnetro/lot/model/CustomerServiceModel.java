/*
 * Serializable holder of slogan and greeting texts plus a list of CustomerSceneModel scenes.
 */
package com.ixnetro.lot.model;

import java.io.Serializable;
import java.util.List;

public class CustomerServiceModel implements Serializable {
    public String slogan;
    public String greeting;
    public List<CustomerSceneModel> scenes;
}
