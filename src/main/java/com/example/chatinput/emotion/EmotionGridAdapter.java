/*
 * Supplies the cells of one emoji page grid: each emoji string becomes a square TextView, and one
 * extra trailing cell becomes an ImageView with a delete icon. getCount reports one more than the
 * emoji list, so getView checks for that last position before reading the list. Every call builds
 * a fresh view and ignores convertView.
 */
package com.example.chatinput.emotion;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chatinput.R;

import java.util.List;

public class EmotionGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> emojis;
    /**
     * Side length in pixels of each square cell; padding is an eighth of it and text size half,
     * e.g. 80 gives 10px padding and 40px text.
     */
    private int itemSize;

    public EmotionGridAdapter(Context context, List<String> emojis, int itemSize) {
        this.context = context;
        this.emojis = emojis;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // the last cell is the delete button
        return emojis.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    /**
     * Valid only below getCount() - 1, because the delete position equals emojis.size() and is
     * outside the list.
     */
    public String getEmoji(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The delete cell is checked first because emojis.get on this position would be out of
        // range.
        if (position == getCount() - 1) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            imageView.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
            imageView.setImageResource(R.drawable.compose_emotion_delete);
            return imageView;
        } else {
            TextView textView = new TextView(context);
            textView.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
            textView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            textView.setTextColor(0xFF000000);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize / 2);
            textView.setGravity(Gravity.CENTER);
            textView.setText(emojis.get(position));
            return textView;
        }
    }
}
