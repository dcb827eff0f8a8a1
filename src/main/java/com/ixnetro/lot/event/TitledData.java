package com.ixnetro.lot.event;

/**
 * Title, event and data are public, mutable and initially null.
 */
public class TitledData<T> {
    public String title;
    public String event;
    public T data;
}
