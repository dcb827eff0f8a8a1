package com.ixnetro.lot.event;

/**
 * text starts empty rather than null; extra starts as null.
 */
public class TextHolder<T> {
    public String text = "";
    public T extra;
}
