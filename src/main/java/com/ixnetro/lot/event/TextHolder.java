package com.ixnetro.lot.event;

/**
 * action starts empty rather than null; extra starts as null.
 */
public class TextHolder<T> {
    public String action = "";
    public T extra;
}
