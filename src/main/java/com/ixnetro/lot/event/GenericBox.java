package com.ixnetro.lot.event;

/**
 * data starts as null and is only set by direct assignment.
 */
public class GenericBox<T> {
    public T data;
}
