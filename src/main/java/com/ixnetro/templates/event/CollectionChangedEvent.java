package com.ixnetro.templates.event;

/**
 * Posted when the collections list changed; it carries nothing.
 */
public class CollectionChangedEvent {
}
