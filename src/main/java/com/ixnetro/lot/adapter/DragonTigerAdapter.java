/*
 * Shows pairs of labels as two toggleable cells per grid item, where each item string has its two
 * parts separated by '|'. Selection state lives in the inherited selections list, one map per item
 * keyed by part index. The constructor fills that map with false for every part. Clicks flip an
 * entry, report it to the inherited listener and redraw. getView paints each cell from the map.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.chatinput.util.AudioPlayer;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.R;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DragonTigerAdapter extends MatchPairAdapter<String> {

    private Context context;

    /**
     * Items go into the inherited field, and selections are built right after so the two lists
     * line up by index.
     */
    public DragonTigerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        // 初始化每一个选中的状态,每一条数据中的每一个选中的状态,默认都是false
        initSelections(items);
    }

    /**
     * 初始化每一个选中的状态,每一条数据中的每一个选中的状态,默认都是false
     *
     * @param items 所有数据
     */
    private void initSelections(List<String> items) {
        // Maps are appended in item order, so selections.get(i) belongs to items.get(i); for
        // example "A|B" gives {0:false, 1:false}.
        for (int i = 0; i < items.size(); i++) {
            Map<Integer, Boolean> map = new TreeMap<>();
            // number之间通过|来分离
            String[] splitNumber = items.get(i).split("\\|");
            // One key per '|' part, so an item with three parts gets keys 0 to 2 even though only
            // 0 and 1 are drawn.
            for (int j = 0; j < splitNumber.length; j++) {
                map.put(j, false);
            }
            selections.add(map);
        }
    }

    @Override
    public int getCount() {
        // A null item list shows an empty grid.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DragonTigerViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_dragon, null);
            holder = new DragonTigerViewHolder();
            holder.dragonView = convertView.findViewById(R.id.tv_dragon);
            holder.tigerView = convertView.findViewById(R.id.tv_tiger);
            convertView.setTag(holder);
        } else {
            holder = (DragonTigerViewHolder) convertView.getTag();
        }

        // Each item must have at least two '|' parts, because parts 0 and 1 fill the two cells.
        String[] dragonTigers = items.get(position).split("\\|");
        holder.dragonView.setText(dragonTigers[0]);
        holder.tigerView.setText(dragonTigers[1]);

        // Listeners are attached again on every bind so that a recycled row toggles the item at
        // its current position.
        holder.dragonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A click sound plays on each click, with the stored preference flag passed in;
                // the flag defaults to true when unset.
                AudioPlayer audioPlayer = new AudioPlayer();
                audioPlayer.play(context, R.raw.click, PreferenceUtils.getBoolean("key_allow_choose_num_alert", true));

                // 只要点击就触发选择,然后要取反
                Map<Integer, Boolean> map = selections.get(position);
                // Key 0 always exists because initSelections creates a key for every part;
                // unboxing it toggles the dragon cell.
                map.put(0, !map.get(0));

                // The listener is optional; it gets the item position, the part index and the new
                // state.
                if (selectListener != null) {
                    selectListener.onSelectChanged(position, 0, map.get(0));
                }

                // Redrawing repaints the cell from the updated map.
                notifyDataSetChanged();
            }
        });

        holder.tigerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioPlayer audioPlayer = new AudioPlayer();
                audioPlayer.play(context, R.raw.click, PreferenceUtils.getBoolean("key_allow_choose_num_alert", true));

                // 只要点击就触发选择,然后要取反
                Map<Integer, Boolean> map = selections.get(position);
                map.put(1, !map.get(1));

                if (selectListener != null) {
                    selectListener.onSelectChanged(position, 1, map.get(1));
                }

                notifyDataSetChanged();
            }
        });

        // Both branches set the background and text colour, because recycled cells would otherwise
        // keep the previous item's look.
        Map<Integer, Boolean> numberMap = selections.get(position);

        // Selected cells use shape_rect_p with white text; unselected cells use shape_rect_n with
        // the theme colour.
        if (numberMap.get(0)) {
            holder.dragonView.setBackgroundResource(R.drawable.shape_rect_p);
            holder.dragonView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.dragonView.setBackgroundResource(R.drawable.shape_rect_n);
            holder.dragonView.setTextColor(context.getResources().getColor(R.color.theme_color));
        }

        if (numberMap.get(1)) {
            holder.tigerView.setBackgroundResource(R.drawable.shape_rect_p);
            holder.tigerView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tigerView.setBackgroundResource(R.drawable.shape_rect_n);
            holder.tigerView.setTextColor(context.getResources().getColor(R.color.theme_color));
        }

        return convertView;
    }

    private final static class DragonTigerViewHolder {
        TextView dragonView, tigerView;//龙/虎
    }

}
