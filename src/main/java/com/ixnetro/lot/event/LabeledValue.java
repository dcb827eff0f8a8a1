/*
 * Public mutable pair of a string label and a typed value, both initially null.
 */
package com.ixnetro.lot.event;

public class LabeledValue<T> {
    public String label;
    public T value;
}
