/*
 * Lists the football and basketball play types. Each has a display name, a flag for single-match
 * passes, a maximum pass count and a numeric code. Football codes run 0 to 5 and basketball codes
 * 16 to 20.
 */
package com.ixnetro.match.model;

public enum MatchBetType {
    FB_SPF("胜平负", false, 8, 0),
    FB_RQ_SPF("让球胜平负", false, 8, 1),
    FB_BF("比分", true, 4, 2),
    FB_ZJQ("总进球", true, 6, 3),
    FB_BQC("半全场", true, 4, 4),
    /**
     * Both mixed types have a maxPassCount of 0.
     */
    FB_HT("混合投注", false, 0, 5),
    BB_SF("胜负", false, 8, 16),
    BB_RF_SF("让分胜负", false, 8, 17),
    BB_DXF("大小分", false, 8, 18),
    BB_FC("胜分差", true, 4, 19),
    BB_HT("混合投注", false, 0, 20);

    private String typeName;
    private boolean alwaysAllowedSinglePass;
    private int maxPassCount;
    private int typeCode;

    MatchBetType(String typeName, boolean alwaysAllowedSinglePass, int maxPassCount, int typeCode) {
        this.typeName = typeName;
        this.alwaysAllowedSinglePass = alwaysAllowedSinglePass;
        this.maxPassCount = maxPassCount;
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isAlwaysAllowedSinglePass() {
        return alwaysAllowedSinglePass;
    }

    public int getMaxPassCount() {
        return maxPassCount;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
