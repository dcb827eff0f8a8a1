/*
 * Adapts a list of MoreAction to grid cells inflated from more_grid_item, each showing the
 * action's icon and title. A null list counts as empty in getCount and getItem. Recycled views
 * carry a ViewHolder in their tag, so the image and text views are looked up once per inflated
 * cell.
 */
package com.example.chatinput.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chatinput.R;

import java.util.List;

public class MoreGridAdapter extends BaseAdapter {
    private List<MoreAction> actions;

    public MoreGridAdapter(List<MoreAction> actions) {
        this.actions = actions;
    }

    @Override
    public int getCount() {
        return actions == null ? 0 : actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions == null ? null : actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        ViewHolder holder;
        // Inflates only when there is no view to recycle; the holder is stored as the tag so later
        // binds of this view skip findViewById.
        if (result == null) {
            result = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_grid_item, null);
            holder = new ViewHolder(result);
            result.setTag(holder);
        } else {
            holder = (ViewHolder) result.getTag();
        }
        // Reads actions without a null check; a null list gives a count of 0, so the grid asks for
        // no views.
        holder.icon.setImageResource(actions.get(position).getIconRes());
        holder.title.setText(actions.get(position).getTitle());
        return result;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;

        ViewHolder(View view) {
            icon = view.findViewById(R.id.mGridItemImage);
            title = view.findViewById(R.id.mGridItemText);
        }
    }
}
