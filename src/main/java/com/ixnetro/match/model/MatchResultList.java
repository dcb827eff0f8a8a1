/*
 * Groups the match results listed under one date string.
 */
package com.ixnetro.match.model;

import java.util.List;

public class MatchResultList {
    public String date="";
    public List<MatchResultModel> matches;
}
