/*
 * A clickable text span that passes each tap to an optional listener. The stored url is not used
 * when a tap arrives.
 */
package com.ixnetro.lot.view;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan {
    private String url;
    private OnSpanClickListener listener;

    public ClickableLinkSpan(String url, OnSpanClickListener listener) {
        super();
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View view) {
        // With no listener the tap is simply ignored rather than throwing.
        if (listener != null)
            listener.onSpanClick(view);
    }

    public interface OnSpanClickListener {
        void onSpanClick(View view);
    }
}
