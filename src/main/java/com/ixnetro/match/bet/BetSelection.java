/*
 * Lets a bet selection report its isDan flag and a list of integer counts.
 */
package com.ixnetro.match.bet;

import java.util.List;

public interface BetSelection {

    boolean isDan();

    List<Integer> getBetCount();
}
