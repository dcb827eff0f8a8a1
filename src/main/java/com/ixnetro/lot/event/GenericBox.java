package com.ixnetro.lot.event;

/**
 * value starts as null and is only set by direct assignment.
 */
public class GenericBox<T> {
    public T value;
}
