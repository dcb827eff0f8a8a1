/*
 * Empty marker type used as the key StateController stores and returns.
 */
package com.tencent.smtt.export.external.state;

public interface StateKey{
}
