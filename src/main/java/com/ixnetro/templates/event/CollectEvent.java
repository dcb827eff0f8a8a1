package com.ixnetro.templates.event;

/**
 * Posted when an item was collected or uncollected; it carries nothing.
 */
public class CollectEvent {
}
