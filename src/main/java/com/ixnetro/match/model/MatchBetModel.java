/*
 * Holds a time string, a match count and MatchBetItem rows.
 */
package com.ixnetro.match.model;

import java.util.List;

public class MatchBetModel {
    public String time = "";
    public int matchnums;
    public List<MatchBetItem> data;
}
