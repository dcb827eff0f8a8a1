/*
 * Plain holder for the href, tab and icon strings of one H5 play entry.
 */
package com.ixnetro.lot.model;

public class PlayH5Model {
    public String href;
    public String tab;
    public String icon;

}
