/*
 * Lists match names as a column of selectable text cells, one per MatchSelModel, and reports taps
 * through OnMatchSelListener. getView recycles rows through a ViewHolder kept in the view tag,
 * rebinds the click handler and text on every call, and styles each cell from the model's
 * selectStatus. The list is held by reference and is public, so callers can change it and then
 * refresh the adapter.
 */
package com.ixnetro.match.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchSelModel;

import java.util.List;

public class MatchSelAdapter extends BaseAdapter {
    public List<MatchSelModel> matchList;
    private Context context;
    private OnMatchSelListener listener;

    public MatchSelAdapter(Context context, List<MatchSelModel> matchList) {
        this.matchList = matchList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows; getItem and getView still
        // read the list without a null check.
        return matchList == null ? 0 : matchList.size();
    }

    @Override
    public Object getItem(int i) {
        return matchList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_match_sel, null);
            holder.textView = view.findViewById(R.id.tv_match_sel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set again on every bind because a recycled view would otherwise keep a listener holding
        // the position it was first bound to.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMatchSelected(position);
                }
            }
        });
        holder.textView.setText(matchList.get(position).match);
        // Only selectStatus 1 gets the orange stroke and white text; any other value, including 0,
        // falls to the gray style with dark text.
        if (matchList.get(position).selectStatus == 1) {
            holder.textView.setBackgroundResource(R.drawable.shape_stroke_orange_corners_3dp);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_white));
        } else {
            holder.textView.setBackgroundResource(R.drawable.shape_stroke_gray_corners_3dp);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
        }
        return view;
    }

    public void setOnMatchSelListener(OnMatchSelListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        TextView textView;
    }

    public interface OnMatchSelListener {
        void onMatchSelected(int position);
    }
}
