/*
 * Checks the football bet rules through the shared BetCombinationCalculator and BetSelectionStore
 * singletons using hand-built inputs. pick() fakes a BetSelection that holds only a dan flag and a
 * pick count per play type, and the counting tests pass these to countCombinations. match() and
 * select() build real MatchBetItem objects with chosen odds for the prize, single-pass, pass-count
 * and store tests. The store outlives each test, so clearStore empties it after every test so that
 * no test sees another's selections.
 */
package com.ixnetro.match.betcalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixnetro.base.exception.ApiException;
import com.ixnetro.match.bet.BetSelection;
import com.ixnetro.match.model.BetOption;
import com.ixnetro.match.model.CalcOdds;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.OddsItem;
import com.ixnetro.match.model.PassMode;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The football bet rules behind the betting screens: bet counts, prizes, checks and the selection store. */
public class FootballBetRulesTest {

    /**
     * One shared calculator instance; every test calls it directly with no setup of its own.
     */
    private static final BetCombinationCalculator CALC = BetCombinationCalculator.INSTANCE;

    /**
     * Runs after every test because the store is a singleton; leftover entries would break the
     * size and key checks in the store test.
     */
    @After
    public void clearStore() {
        BetSelectionStore.INSTANCE.clearAll();
    }

    @Test
    public void countsBetsOverEveryCombinationOfThePassMode() {
        // A: two win/draw/lose picks, B: one, C: one pick in each of two play types.
        List<BetSelection> picks = Arrays.asList(pick(false, 2), pick(false, 1), pick(false, 1, 1));
        // 2串1: AB 2*1 + AC (2*1 + 2*1) + BC (1*1 + 1*1)
        assertEquals(8, CALC.countCombinations(picks, PassMode.MODE_2C1));
        // 3串4 = three 2串1 + one 3串1 over A(2) B(3) C(1)
        assertEquals(2 * 3 + 2 + 3 + 2 * 3, CALC.countCombinations(Arrays.asList(pick(false, 2), pick(false, 3), pick(false, 1)), PassMode.MODE_3C4));
        // A single selection cannot form the pair that 2串1 needs, so the count is zero and no
        // exception is thrown.
        assertEquals(0, CALC.countCombinations(picks.subList(0, 1), PassMode.MODE_2C1));
    }

    @Test
    public void danIsInEveryCombinationAndMustLeaveRoomForOthers() {
        // A is a dan: AB 2*1 + AC 2*3; BC is never bet.
        assertEquals(8, CALC.countCombinations(Arrays.asList(pick(true, 2), pick(false, 1), pick(false, 3)), PassMode.MODE_2C1));
        // Two dans under 2串1 leave no non-dan match to pair with, so the calculator throws
        // ApiException instead of returning a count; its message is compared word for word.
        ApiException e = assertThrows(ApiException.class, () -> CALC.countCombinations(
                Arrays.asList(pick(true, 1), pick(true, 1), pick(false, 1)), PassMode.MODE_2C1));
        assertEquals("胆的数量必须小于串关场数", e.getMessage());

        MatchBetItem dan1 = match("1", "0", BetOption.FB_S, "2.0");
        dan1.setDan(true);
        MatchBetItem dan2 = match("2", "0", BetOption.FB_S, "3.0");
        dan2.setDan(true);
        // prizeRange applies the same dan check as countCombinations: two dans over two matches
        // under 2串1 also throw.
        assertThrows(ApiException.class, () -> CALC.prizeRange(Arrays.asList(dan1, dan2), PassMode.MODE_2C1));
    }

    @Test
    public void prizeRangeSumsTheBestAndTakesTheWorstOutcome() {
        // A: home win 2.0 and 1:0 at 6.0, both paid on 1:0 (8.0 at best, 2.0 at worst); B 3.0; C draw 4.0.
        MatchBetItem a = match("1", "0", BetOption.FB_S, "2.0");
        // Adds a second pick in another play type to the same match, so A now holds both a home
        // win and a 1:0 score.
        select(a, BetOption.FB_BF_S1B0, "6.0");
        MatchBetItem b = match("2", "0", BetOption.FB_S, "3.0");
        MatchBetItem c = match("3", "0", BetOption.FB_P, "4.0");

        // 2串1 over A and B: the best case is (2.0 + 6.0) * 3.0 = 24 and the worst is 2.0 * 3.0 =
        // 6; the tolerance absorbs floating-point error in the sums.
        assertArrayEquals(new double[]{8 * 3, 2 * 3}, CALC.prizeRange(Arrays.asList(a, b), PassMode.MODE_2C1), 1e-9);
        // 3串4: AB + AC + BC + ABC at best; the cheapest pair at worst.
        assertArrayEquals(new double[]{8 * 3 + 8 * 4 + 3 * 4 + 8 * 3 * 4, 2 * 3},
                CALC.prizeRange(Arrays.asList(a, b, c), PassMode.MODE_3C4), 1e-9);
        // A single match under 2串1 yields exactly {0, 0}, so the tolerance here is zero.
        assertArrayEquals(new double[]{0, 0}, CALC.prizeRange(Arrays.asList(a), PassMode.MODE_2C1), 0);
    }

    @Test
    public void singlesNeedTheMatchToOfferThemAndPassCountFollowsTheStrictestPick() {
        MatchBetItem win = match("1", "0", BetOption.FB_S, "2.0");
        MatchBetItem handicap = match("2", "-1", BetOption.FB_RS, "1.8");
        MatchBetItem score = match("3", "0", BetOption.FB_BF_S2B1, "7.5");
        // The plain win pick blocks singles until its match's single flag is set, while the score
        // pick beside it needs no flag in this case.
        assertFalse(CALC.isSinglePassAllowed(Arrays.asList(win, score)));
        win.single = true;
        assertTrue(CALC.isSinglePassAllowed(Arrays.asList(win, score)));
        // A handicap pick is governed by singleR, a separate flag from single, so it stays refused
        // until singleR is set.
        assertFalse(CALC.isSinglePassAllowed(Arrays.asList(handicap)));
        handicap.singleR = true;
        assertTrue(CALC.isSinglePassAllowed(Arrays.asList(win, handicap, score)));
        // A fresh item whose only pick is the basketball option BB_ZS is refused for singles.
        assertFalse(CALC.isSinglePassAllowed(Arrays.asList(match("4", "0", BetOption.BB_ZS, "1.5"))));

        // Win plus handicap allows 8; adding a score pick lowers it to 4; an empty list also gives
        // 8, so 8 is the value when no pick limits it.
        assertEquals(8, CALC.minMaxPassCount(Arrays.asList(win, handicap)));
        assertEquals(4, CALC.minMaxPassCount(Arrays.asList(win, score)));
        assertEquals(8, CALC.minMaxPassCount(Arrays.<MatchBetItem>asList()));
    }

    @Test
    public void matchItemCountsPicksPerPlayTypeAndPricesEachScoreline() {
        MatchBetItem item = match("1", "-1", BetOption.FB_S, "2.0");
        select(item, BetOption.FB_P, "3.1");
        select(item, BetOption.FB_RS, "1.8");
        select(item, BetOption.FB_JQ2, "3.3");
        // Picks are grouped by play type in order: win and draw together give 2, handicap gives 1,
        // total goals gives 1.
        assertEquals(Arrays.asList(2, 1, 1), item.getBetCount());

        // Best: 2:0 pays win, handicap win (2-1 > 0) and two goals; worst: 1:0 pays the win alone.
        CalcOdds prize = item.getPrize();
        // maxOdds holds, for each play type, the odds paid in the single best scoreline; minOdds
        // is one number for the cheapest winning outcome.
        assertEquals(Arrays.asList(2.0, 1.8, 3.3), prize.maxOdds);
        assertEquals(2.0, prize.minOdds, 1e-9);

        // After clearSelections, getBetCount is empty rather than a list of zeros.
        item.clearSelections();
        assertTrue(item.getBetCount().isEmpty());
    }

    @Test
    public void storeKeepsOneSelectionPerMatchUntilRemovedOrCleared() {
        BetSelectionStore store = BetSelectionStore.INSTANCE;
        MatchBetItem first = match("1", "0", BetOption.FB_S, "2.0");
        MatchBetItem again = match("1", "0", BetOption.FB_F, "3.0");
        MatchBetItem other = match("2", "0", BetOption.FB_P, "3.2");
        store.update(first.key, first);
        store.update(other.key, other);
        // again uses the same key "1" as first, so this update replaces first instead of adding an
        // entry: two entries remain and key "1" holds the last object given.
        store.update(again.key, again);
        assertEquals(2, store.getSelections().size());
        assertSame(again, store.getSelections().get("1"));

        store.remove("1");
        // remove works by key; the remaining key set is copied to an array so it can be compared
        // as a list.
        assertEquals(Arrays.asList("2"), Arrays.asList(store.getSelections().keySet().toArray()));

        store.clearAll();
        assertTrue(store.getSelections().isEmpty());
        // clearAll also empties the chosen odds of the items it held, so other, still referenced
        // here, has lost its pick.
        assertTrue(other.getSelectedOdds().isEmpty());
    }

    /**
     * Each vararg is the pick count for one play type; for example pick(false, 1, 1) means one
     * pick in each of two play types.
     */
    private static BetSelection pick(boolean dan, Integer... betCounts) {
        return new BetSelection() {
            @Override
            public boolean isDan() {
                return dan;
            }

            @Override
            public List<Integer> getBetCount() {
                return Arrays.asList(betCounts);
            }
        };
    }

    /**
     * Builds a match keyed by key, with the handicap string stored in oddRang and exactly one
     * chosen option at the given odds.
     */
    private static MatchBetItem match(String key, String handicap, BetOption option, String odds) {
        MatchBetItem item = new MatchBetItem();
        item.key = key;
        item.oddRang = handicap;
        select(item, option, odds);
        return item;
    }

    /**
     * Appends to the list returned by getSelectedOdds; the counts in these tests depend on that
     * list being the item's own.
     */
    private static void select(MatchBetItem item, BetOption option, String odds) {
        item.getSelectedOdds().add(new OddsItem(option, odds));
    }
}
