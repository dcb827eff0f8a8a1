/*
 * Base for list adapters whose items are pairs written as "A|B", where each ordering of the pair
 * can be selected. Subclasses supply the items and one selection map per row. getLabels reads
 * those maps together with the items to build one label per row.
 */
package com.ixnetro.lot.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class MatchPairAdapter<T> extends BaseAdapter {

    protected Map<Integer, Boolean> pairSelection = new TreeMap<>();
    /**
     * Holds one map per row, in the same order as items, keyed 0 for the written order and 1 for
     * the reversed order.
     */
    protected List<Map<Integer, Boolean>> selections = new ArrayList<>();
    protected OnSelectChangedListener selectListener;
    protected List<T> items;

    protected List<Map<Integer, Boolean>> getSelections() {
        return selections;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        selectListener = listener;
    }

    /**
     * For item "A|B", key 0 adds "AvsB " and key 1 adds "BvsA ", so both together give "AvsB BvsA
     * ". Each map needs both keys, and each item must be a String containing "|".
     */
    public List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < selections.size(); i++) {
            Map<Integer, Boolean> map = selections.get(i);
            String label = "";
            String[] sides = ((String) items.get(i)).split("\\|");
            if (map.get(0)) {
                label += sides[0] + "vs" + sides[1] + " ";
            }
            if (map.get(1)) {
                label += sides[1] + "vs" + sides[0] + " ";
            }
            labels.add(label);
        }
        return labels;
    }

    /**
     * Reports the row, the ordering index and its new selected state.
     */
    public interface OnSelectChangedListener {
        void onSelectChanged(int position, int index, boolean selection);
    }

}
