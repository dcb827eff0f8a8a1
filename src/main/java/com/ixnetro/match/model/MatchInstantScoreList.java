/*
 * Pairs a date string with a list of MatchResultModel entries.
 */
package com.ixnetro.match.model;

import java.util.List;

public class MatchInstantScoreList {

    public List<MatchResultModel> data;
    public String date = "";

}
