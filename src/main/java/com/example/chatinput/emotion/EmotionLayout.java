/*
 * Builds the emoji panel once, during construction. It inflates its layout, reads the emoji list
 * through EmojiLoader, and cuts the list into fixed-size chunks. Each chunk goes into a GridView
 * backed by EmotionGridAdapter, and the grids are handed to an EmotionPagerAdapter. A page-change
 * listener keeps the IndicatorView's current index in step with the pager. Every grid reports
 * clicks back to this layout, which edits the attached EditText.
 */
package com.example.chatinput.emotion;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.example.chatinput.IndicatorView;
import com.example.chatinput.R;
import com.example.chatinput.entity.EmojiUnicode;
import com.example.chatinput.util.DensityUtil;
import com.example.chatinput.util.EmojiLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: a pager of 8x3 grids where each page's last cell deletes and the others insert into
 * the EditText given to attachEditText.
 */
public class EmotionLayout extends LinearLayout implements AdapterView.OnItemClickListener {
    private ViewPager viewPager;
    private IndicatorView indicator;
    private EditText editText;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come first so the pager and indicator exist before populateGrids sets their
     * adapter, count and size.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_chat_emotion, this);
        viewPager = findViewById(R.id.vp_emotion);
        indicator = findViewById(R.id.indicator_emotion);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 填充表情
        populateGrids();
    }

    private void populateGrids() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int padding = DensityUtil.dp2px(getContext(), 8.0F);
        int column = 8;
        // Eight columns share the width after nine paddings (two outer edges plus seven gaps);
        // with 1080px width and 16px padding: (1080 - 144) / 8 = 117.
        int itemSize = (screenWidth - padding * (column + 1)) / column;
        int rowCount = 3;
        // Three rows plus six paddings: top and bottom padding plus two vertical gaps of twice the
        // padding, matching createGridView; 117 * 3 + 16 * 6 = 447.
        int gridHeight = itemSize * rowCount + padding * (rowCount * 2);

        List<GridView> gridViews = new ArrayList<>();
        // one cell per page is reserved for the delete button
        int pageItemCount = column * rowCount - 1;
        List<String> emojiList = new ArrayList<>();
        List<EmojiUnicode> emojis = EmojiLoader.readEmojiJson(getContext());
        // Each time the chunk reaches pageItemCount it becomes a page and a new chunk starts; 50
        // emojis give pages of 23, 23 and 4.
        for (int i = 0; i < emojis.size(); i++) {
            emojiList.add(emojis.get(i).getUnicode());
            if (emojiList.size() == pageItemCount) {
                gridViews.add(createGridView(emojiList, screenWidth, padding, itemSize, gridHeight));
                emojiList = new ArrayList<>();
            }
        }
        // Adds the leftover partial page; when the count is an exact multiple of 23, or zero, no
        // extra page is made.
        if (emojiList.size() > 0) {
            gridViews.add(createGridView(emojiList, screenWidth, padding, itemSize, gridHeight));
        }

        indicator.setCount(gridViews.size());

        EmotionPagerAdapter adapter = new EmotionPagerAdapter(gridViews);
        viewPager.setAdapter(adapter);

        // The pager gets the same size as each grid, so one page fills it exactly.
        LayoutParams params = new LayoutParams(screenWidth, gridHeight);
        viewPager.setLayoutParams(params);
    }

    /**
     * The column count of 8 and the spacings here must match those used to derive itemSize and
     * gridHeight in populateGrids, or cells will not fit the computed height.
     */
    private GridView createGridView(List<String> emojiList, int screenWidth, int padding, int itemSize, int gridHeight) {
        GridView gridView = new GridView(getContext());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(8);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding * 2);

        gridView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, gridHeight));

        gridView.setAdapter(new EmotionGridAdapter(getContext(), emojiList, itemSize));
        gridView.setOnItemClickListener(this);
        return gridView;
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Only grids backed by EmotionGridAdapter are handled; clicks from any other adapter are
        // ignored.
        if (adapter instanceof EmotionGridAdapter) {
            EmotionGridAdapter emotionGridAdapter = (EmotionGridAdapter) adapter;
            // The last position is the delete cell, because the adapter counts emojis + 1.
            // editText is used unchecked, so attachEditText must be called before any click.
            if (position == emotionGridAdapter.getCount() - 1) {
                // 删除
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                String emoji = emotionGridAdapter.getEmoji(position);
                int selection = editText.getSelectionStart();
                Editable editable = editText.getText();
                // The emoji goes in at the selection start. The whole text is then replaced and
                // the caret moved to just after the inserted emoji.
                SpannableStringBuilder builder = new SpannableStringBuilder(editable);
                builder.insert(selection, emoji);
                editText.setText(builder);
                editText.setSelection(selection + emoji.length());
            }
        }
    }
}
