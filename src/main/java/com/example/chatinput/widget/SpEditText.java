/*
 * Reports each text change whose inserted text equals one of the react keys to the listener.
 * insertSpan replaces text before the cursor with a piece and marks exactly that range with a
 * SpanData span, plus an optional style span. getSpDatas reads those spans back from the Editable
 * and fills in their current positions. It drops any span whose covered text no longer matches and
 * sorts the rest by start.
 */
package com.example.chatinput.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * EditText that reports typed trigger keys (such as "@") and holds inserted pieces of text, such
 * as mentions, with data attached.
 */
public class SpEditText extends AppCompatEditText {

    public interface KeyReactListener {
        void onKeyReact(String key);
    }

    /**
     * An inserted piece of text with its data, and where it stands in the text when read.
     */
    public static class SpanData {
        private final String showContent;
        private final Object customData;
        /**
         * The start and end fields are set only by getSpDatas and stay 0 until it runs.
         */
        private int start;
        private int end;

        SpanData(String showContent, Object customData) {
            this.showContent = showContent;
            this.customData = customData;
        }

        public String getShowContent() {
            return showContent;
        }

        public Object getCustomData() {
            return customData;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    private String[] reactKeys;
    private KeyReactListener keyReactListener;

    public SpEditText(Context context) {
        super(context);
        init();
    }

    public SpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of 0 means a pure deletion. With no keys or no listener, there is
                // nothing to match.
                if (reactKeys == null || keyReactListener == null || count == 0) {
                    return;
                }
                // only a key typed on its own reacts, not one inside pasted text
                String inserted = s.subSequence(start, start + count).toString();
                // The first matching key wins, so each change makes at most one callback.
                for (String key : reactKeys) {
                    if (key.equals(inserted)) {
                        keyReactListener.onKeyReact(key);
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setReactKeys(String[] reactKeys) {
        this.reactKeys = reactKeys;
    }

    public void setKeyReactListener(KeyReactListener keyReactListener) {
        this.keyReactListener = keyReactListener;
    }

    /**
     * Inserts showContent at the cursor, replacing the rollBackCount characters before it (e.g. the
     * typed "@"), and attaches customData to it; customSpan, if not null, styles it.
     */
    public void insertSpan(String showContent, int rollBackCount, Object customData, Object customSpan) {
        Editable editable = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // With no selection (a negative start), the piece goes at the end of the text.
        if (start < 0) {
            start = end = editable.length();
        }
        // For example, with text "say @", the cursor at 5 and rollBackCount 1, from is 4, and
        // "@Ann" replaces range 4..5, giving a span over 4..8. Math.max keeps from at 0 or above
        // when rollBackCount exceeds the cursor. A selected range up to end is replaced too.
        int from = Math.max(0, start - rollBackCount);
        editable.replace(from, end, showContent);
        int spanEnd = from + showContent.length();
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge falls outside the span, so the
        // span does not grow.
        editable.setSpan(new SpanData(showContent, customData), from, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (customSpan != null) {
            editable.setSpan(customSpan, from, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The cursor is placed right after the inserted piece.
        setSelection(spanEnd);
    }

    /**
     * The inserted pieces still whole in the text, in text order.
     */
    public SpanData[] getSpDatas() {
        Editable editable = getText();
        SpanData[] spans = editable.getSpans(0, editable.length(), SpanData.class);
        List<SpanData> result = new ArrayList<>();
        for (SpanData span : spans) {
            span.start = editable.getSpanStart(span);
            span.end = editable.getSpanEnd(span);
            // An edit inside the piece changes the text it covers, so that piece is no longer
            // reported. Spans whose text still matches are kept.
            if (editable.subSequence(span.start, span.end).toString().equals(span.showContent)) {
                result.add(span);
            }
        }
        SpanData[] datas = result.toArray(new SpanData[0]);
        // Sorting by start gives text order whatever order getSpans returns.
        Arrays.sort(datas, new Comparator<SpanData>() {
            @Override
            public int compare(SpanData a, SpanData b) {
                // The subtraction cannot overflow because both starts are offsets within the text.
                return a.start - b.start;
            }
        });
        return datas;
    }
}
