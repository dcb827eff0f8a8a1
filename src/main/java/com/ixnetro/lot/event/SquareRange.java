/*
 * Subtype of IntRange that adds nothing: it keeps the inherited position and countdown fields.
 */
package com.ixnetro.lot.event;

public class SquareRange extends IntRange {
}
