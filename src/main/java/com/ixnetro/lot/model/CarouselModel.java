/*
 * Carousel item with an icon string, a schema string, and integer width and height.
 */
package com.ixnetro.lot.model;

public class CarouselModel {

    public String icon;
    public int height;
    public String schema;
    public int width;
}
