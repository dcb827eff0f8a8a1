/*
 * Holds a mutable minimum odds value, starting at 0.0, and a list of maximum odds.
 */
package com.ixnetro.match.model;

import java.util.ArrayList;
import java.util.List;

public class CalcOdds {
    public Double minOdds = 0.0;
    public List<Double> maxOdds = new ArrayList<>();

}
