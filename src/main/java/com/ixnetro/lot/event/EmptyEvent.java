/*
 * Marker type with no fields, constructor or methods, so instances carry no state.
 */
package com.ixnetro.lot.event;

public class EmptyEvent {
}
