/*
 * Orders SquareItemModel objects by ascending position by subtracting one position from the other.
 * The raw Comparator casts both arguments, so any other type throws ClassCastException.
 */
package com.ixnetro.lot.sort;

import com.ixnetro.lot.model.SquareItemModel;

import java.io.Serializable;
import java.util.Comparator;

public class PositionComparator implements Serializable, Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return comparePosition((SquareItemModel) o1, (SquareItemModel) o2);
    }

    public int comparePosition(SquareItemModel s1, SquareItemModel s2) {
        return s1.position - s2.position;
    }
}
