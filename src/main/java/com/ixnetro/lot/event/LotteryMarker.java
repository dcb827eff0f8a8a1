/*
 * Marker type with only an empty public constructor, so it carries no state.
 */
package com.ixnetro.lot.event;

public class LotteryMarker {

    public LotteryMarker() {
    }
}
