/*
 * Keeps one shared map of selected bet items per match id, sorted by match id through TreeMap;
 * update stores or drops an entry, and clearAll resets every item before emptying the map.
 */
package com.ixnetro.match.betcalc;

import com.ixnetro.match.model.MatchBetItem;

import java.util.Map;
import java.util.TreeMap;

public enum BetSelectionStore {

    INSTANCE;

    private Map<String, MatchBetItem> selections = new TreeMap<>();

    public void update(String matchId, final MatchBetItem value) {
        if (value.getSelectedOdds() == null) {
            selections.remove(matchId);
        } else {
            selections.put(matchId, value);
        }
    }

    public void remove(String matchId) {
        selections.remove(matchId);
    }

    public Map<String, MatchBetItem> getSelections() {
        // Returns the live map, so changes made by callers act on the store itself.
        return selections;
    }

    public void clearAll() {
        for (MatchBetItem item: selections.values()) {
            item.clearSelections();
        }
        selections.clear();
    }
}
