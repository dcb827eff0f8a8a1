/*
 * Holds the fixed option tables for match betting: which bet types exist for football and for
 * basketball, which options each of those bets offers, and which pass modes may be chosen. Every
 * field is an interface constant, so it is implicitly public, static and final and is built once
 * when the interface is initialized. The option lists are wrapped with
 * Collections.unmodifiableList, so any add, remove or set on them throws
 * UnsupportedOperationException, and a caller that needs a changeable list must copy one. The
 * three PassMode tables are plain arrays of rows, each row growing on the one before it.
 */
package com.ixnetro.match.bet;

import com.ixnetro.match.model.BetOption;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.PassMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ixnetro.match.model.PassMode.*;

public interface BetConfig {

    /**
     * Six football bet types in a fixed order; Arrays.asList keeps that order, so any code that
     * walks this list sees them as written.
     */
    List<MatchBetType> footballBetTypes = Collections.unmodifiableList(Arrays.asList(
            MatchBetType.FB_HT,
            MatchBetType.FB_SPF,
            MatchBetType.FB_RQ_SPF,
            MatchBetType.FB_BF,
            MatchBetType.FB_ZJQ,
            MatchBetType.FB_BQC));
    /**
     * Five basketball bet types, kept in the order listed, as with the football list.
     */
    List<MatchBetType> basketballBetTypes = Collections.unmodifiableList(Arrays.asList(
            MatchBetType.BB_SF,
            MatchBetType.BB_RF_SF,
            MatchBetType.BB_DXF,
            MatchBetType.BB_FC,
            MatchBetType.BB_HT));

    List<BetOption> footballWinDrawLoseOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.FB_S,
            BetOption.FB_P,
            BetOption.FB_F));
    /**
     * Three entries, the same length as footballWinDrawLoseOptions.
     */
    List<BetOption> footballHandicapOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.FB_RS,
            BetOption.FB_RP,
            BetOption.FB_RF));
    /**
     * Nine entries, every ordered pair of the letters S, P and F, grouped by the first letter so
     * that index 3 starts the P group and index 6 starts the F group.
     */
    List<BetOption> footballHalfFullOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.FB_SS,
            BetOption.FB_SP,
            BetOption.FB_SF,
            BetOption.FB_PS,
            BetOption.FB_PP,
            BetOption.FB_PF,
            BetOption.FB_FS,
            BetOption.FB_FP,
            BetOption.FB_FF));
    /**
     * Eight entries, JQ0 through JQ7, in ascending order of the number in each name.
     */
    List<BetOption> footballGoalCountOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.FB_JQ0,
            BetOption.FB_JQ1,
            BetOption.FB_JQ2,
            BetOption.FB_JQ3,
            BetOption.FB_JQ4,
            BetOption.FB_JQ5,
            BetOption.FB_JQ6,
            BetOption.FB_JQ7));
    /**
     * The three score lists together hold 31 options: 13 here, 5 in the draw list and 13 in the
     * away list, and each ends with an entry whose name ends in QT after its numbered scores.
     */
    List<BetOption> footballScoreOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.FB_BF_S1B0,
            BetOption.FB_BF_S2B0,
            BetOption.FB_BF_S2B1,
            BetOption.FB_BF_S3B0,
            BetOption.FB_BF_S3B1,
            BetOption.FB_BF_S3B2,
            BetOption.FB_BF_S4B0,
            BetOption.FB_BF_S4B1,
            BetOption.FB_BF_S4B2,
            BetOption.FB_BF_S5B0,
            BetOption.FB_BF_S5B1,
            BetOption.FB_BF_S5B2,
            BetOption.FB_BF_SQT));
    List<BetOption> footballDrawScoreOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.FB_BF_0B0,
            BetOption.FB_BF_1B1,
            BetOption.FB_BF_2B2,
            BetOption.FB_BF_3B3,
            BetOption.FB_BF_PQT));
    /**
     * Mirrors footballScoreOptions entry by entry, with the same 13 number pairs under an F prefix
     * in place of S.
     */
    List<BetOption> footballAwayScoreOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.FB_BF_F1B0,
            BetOption.FB_BF_F2B0,
            BetOption.FB_BF_F2B1,
            BetOption.FB_BF_F3B0,
            BetOption.FB_BF_F3B1,
            BetOption.FB_BF_F3B2,
            BetOption.FB_BF_F4B0,
            BetOption.FB_BF_F4B1,
            BetOption.FB_BF_F4B2,
            BetOption.FB_BF_F5B0,
            BetOption.FB_BF_F5B1,
            BetOption.FB_BF_F5B2,
            BetOption.FB_BF_FQT));
    /**
     * Each of these three basketball lists holds exactly two options.
     */
    List<BetOption> basketballWinLoseOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.BB_ZS,
            BetOption.BB_KS));
    List<BetOption> basketballHandicapOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.BB_RF_ZS,
            BetOption.BB_RF_KS));
    List<BetOption> basketballTotalOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.BB_DX_X,
            BetOption.BB_DX_D));
    /**
     * Six entries in ascending order; the last has a single number in its name where the five
     * before it have two.
     */
    List<BetOption> basketballAwayScoreRangeOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.BB_KSFC_1_5,
            BetOption.BB_KSFC_6_10,
            BetOption.BB_KSFC_11_15,
            BetOption.BB_KSFC_16_20,
            BetOption.BB_KSFC_21_25,
            BetOption.BB_KSFC_26));
    /**
     * Same six ranges as the away list, in the same order, under a ZSFC prefix.
     */
    List<BetOption> basketballHomeScoreRangeOptions = Collections.unmodifiableList(Arrays.asList(
            BetOption.BB_ZSFC_1_5,
            BetOption.BB_ZSFC_6_10,
            BetOption.BB_ZSFC_11_15,
            BetOption.BB_ZSFC_16_20,
            BetOption.BB_ZSFC_21_25,
            BetOption.BB_ZSFC_26));

    /**
     * Seven rows; row i lists MODE_2C1 up to MODE_(i+2)C1, so row 0 holds one mode and row 6 holds
     * seven. Example: row 2 is 2C1, 3C1, 4C1.
     */
    PassMode[][] multiplePassModes = {
            {MODE_2C1},
            {MODE_2C1, MODE_3C1},
            {MODE_2C1, MODE_3C1, MODE_4C1},
            {MODE_2C1, MODE_3C1, MODE_4C1, MODE_5C1},
            {MODE_2C1, MODE_3C1, MODE_4C1, MODE_5C1, MODE_6C1},
            {MODE_2C1, MODE_3C1, MODE_4C1, MODE_5C1, MODE_6C1, MODE_7C1},
            {MODE_2C1, MODE_3C1, MODE_4C1, MODE_5C1, MODE_6C1, MODE_7C1, MODE_8C1}
    };

    /**
     * Eight rows, one more than multiplePassModes, because each row begins with MODE_1C1: row i
     * runs from 1C1 to (i+1)C1, so row 3 is 1C1 through 4C1.
     */
    PassMode[][] passModesWithSingle = {
            {MODE_1C1},
            {MODE_1C1, MODE_2C1},
            {MODE_1C1, MODE_2C1, MODE_3C1},
            {MODE_1C1, MODE_2C1, MODE_3C1, MODE_4C1},
            {MODE_1C1, MODE_2C1, MODE_3C1, MODE_4C1, MODE_5C1},
            {MODE_1C1, MODE_2C1, MODE_3C1, MODE_4C1, MODE_5C1, MODE_6C1},
            {MODE_1C1, MODE_2C1, MODE_3C1, MODE_4C1, MODE_5C1, MODE_6C1, MODE_7C1},
            {MODE_1C1, MODE_2C1, MODE_3C1, MODE_4C1, MODE_5C1, MODE_6C1, MODE_7C1, MODE_8C1}
    };

    /**
     * Six rows, each keeping the whole previous row and appending the modes for the next leading
     * number: row 0 has the two 3Cx modes, row 1 adds four 4Cx modes, then come six 5Cx, nine 6Cx,
     * five 7Cx and six 8Cx, giving row lengths 2, 6, 12, 21, 26 and 32.
     */
    PassMode[][] combinationPassModes = {
            {MODE_3C3, MODE_3C4},
            {MODE_3C3, MODE_3C4,
                    MODE_4C4, MODE_4C5, MODE_4C6, MODE_4C11},
            {MODE_3C3, MODE_3C4,
                    MODE_4C4, MODE_4C5, MODE_4C6, MODE_4C11,
                    MODE_5C5, MODE_5C6, MODE_5C10, MODE_5C16, MODE_5C20, MODE_5C26},
            {MODE_3C3, MODE_3C4,
                    MODE_4C4, MODE_4C5, MODE_4C6, MODE_4C11,
                    MODE_5C5, MODE_5C6, MODE_5C10, MODE_5C16, MODE_5C20, MODE_5C26,
                    MODE_6C6, MODE_6C7, MODE_6C15, MODE_6C20, MODE_6C22, MODE_6C35,
                    MODE_6C42, MODE_6C50, MODE_6C57},
            {MODE_3C3, MODE_3C4,
                    MODE_4C4, MODE_4C5, MODE_4C6, MODE_4C11,
                    MODE_5C5, MODE_5C6, MODE_5C10, MODE_5C16, MODE_5C20, MODE_5C26,
                    MODE_6C6, MODE_6C7, MODE_6C15, MODE_6C20, MODE_6C22, MODE_6C35,
                    MODE_6C42, MODE_6C50, MODE_6C57,
                    MODE_7C7, MODE_7C8, MODE_7C21, MODE_7C35, MODE_7C120},
            {MODE_3C3, MODE_3C4,
                    MODE_4C4, MODE_4C5, MODE_4C6, MODE_4C11,
                    MODE_5C5, MODE_5C6, MODE_5C10, MODE_5C16, MODE_5C20, MODE_5C26,
                    MODE_6C6, MODE_6C7, MODE_6C15, MODE_6C20, MODE_6C22, MODE_6C35,
                    MODE_6C42, MODE_6C50, MODE_6C57,
                    MODE_7C7, MODE_7C8, MODE_7C21, MODE_7C35, MODE_7C120,
                    MODE_8C8, MODE_8C9, MODE_8C28, MODE_8C56, MODE_8C70, MODE_8C247
            }
    };
}
