/*
 * Lists play-way names as cells and highlights one selected position, which gets the shape_rect_p
 * background and white text. All other positions get shape_rect_n_playway and the theme color.
 * Items start as an empty list and are replaced by setItems. Neither setItems nor
 * setSelectedPosition notifies the view, so a change shows only after the caller triggers a
 * redraw. Cells are reused through a ViewHolder kept in the view tag.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnetro.lot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投注页面玩法选择的adapter
 */
public class PlayWayAdapter2 extends BaseAdapter {
    private List<String> items;
    private Context context;
    /**
     * Defaults to 0, so the first item is highlighted until another position is set.
     */
    private int selectedPosition = 0;

    public PlayWayAdapter2(Context context) {
        this.context = context;
        items = new ArrayList<String>();
    }

    public void setItems(List<String> items) {
        // Only swaps the reference. getCount and getView read the new list on the next redraw.
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        PlayWayAdapter2.ViewHolder holder;

        if (convertView == null) {
            holder = new PlayWayAdapter2.ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_playway, null);

            holder.nameView = convertView.findViewById(R.id.tv_playway_name);

            convertView.setTag(holder);

        } else {

            holder = (PlayWayAdapter2.ViewHolder) convertView.getTag();

        }

        holder.nameView.setText(items.get(position));

        // Both branches set background and text color because a recycled cell may still carry the
        // other state.
        if (position == selectedPosition) {
            //选中
            holder.nameView.setBackgroundResource(R.drawable.shape_rect_p);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.shape_rect_n_playway);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_color));
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        // Any int is accepted. A position with no matching item simply leaves every cell
        // unhighlighted.
        this.selectedPosition = position;
    }

    public final static class ViewHolder {
        TextView nameView;
    }


}
