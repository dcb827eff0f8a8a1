package com.ixnetro.lot.event;

/**
 * Title, subtitle and data are public, mutable and initially null.
 */
public class TitledData<T> {
    public String title;
    public String subtitle;
    public T data;
}
