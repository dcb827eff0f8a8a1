/*
 * Plain data holder with a sort order, icon and name.
 */
package com.ixnetro.templates.entity;

public class SquareEntity {
    public int sort;
    public String icon;
    public String name;
}
