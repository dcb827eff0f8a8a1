/*
 * Builds its three TextViews in code inside the RelativeLayout, pinned left, centred and right.
 * Styling is read from the attributes once, in the constructor. Afterwards the public setters
 * change only the text, visibility, right drawable and click listeners of those views. The left
 * view can be hidden by an attribute or by setLeftVisible; the right view has no such switch.
 */
package com.ixnetro.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetro.base.R;

/**
 * A screen's title bar: a left text (usually the back key), the main title in the middle and a
 * right text, each with an optional drawable. Texts, drawables and colour come from the
 * TitleBarView attributes.
 */
public class TitleBarView extends RelativeLayout {
    private TextView leftView;
    private TextView titleMainView;
    private TextView rightView;
    private int drawablePadding;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass null attrs and style 0, so every value falls back to its
     * default: white text, 12 dp outer padding, 4 dp drawable padding and no texts.
     */
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        int textColor = a.getColor(R.styleable.TitleBarView_title_textColor, Color.WHITE);
        int outPadding = a.getDimensionPixelSize(R.styleable.TitleBarView_title_outPadding, dpToPx(12));
        // Kept as a field because setDrawable reads it, both below and later through
        // setRightTextDrawable; it must be set before the first setDrawable call.
        drawablePadding = a.getDimensionPixelSize(R.styleable.TitleBarView_title_drawablePadding, dpToPx(4));

        leftView = createText(context, textColor, 15);
        leftView.setPadding(outPadding, 0, outPadding, 0);
        leftView.setText(a.getString(R.styleable.TitleBarView_title_leftText));
        setDrawable(leftView, a.getResourceId(R.styleable.TitleBarView_title_leftTextDrawable, 0), true);
        leftView.setVisibility(a.getBoolean(R.styleable.TitleBarView_title_leftVisible, true) ? VISIBLE : GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, leftParams);

        titleMainView = createText(context, textColor, 18);
        titleMainView.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at three fifths of the screen width so a long title ends in an ellipsis
        // rather than running under the side texts: a 1080 px wide screen allows 648 px.
        titleMainView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
        titleMainView.setText(a.getString(R.styleable.TitleBarView_title_titleMainText));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar, not between the side texts, so the title stays centred
        // whatever their widths.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleMainView, titleParams);

        rightView = createText(context, textColor, 15);
        rightView.setPadding(outPadding, 0, outPadding, 0);
        rightView.setText(a.getString(R.styleable.TitleBarView_title_rightText));
        setDrawable(rightView, a.getResourceId(R.styleable.TitleBarView_title_rightTextDrawable, 0), false);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightParams);
        // Returns the TypedArray; it must come after the last attribute read above.
        a.recycle();
    }

    private TextView createText(Context context, int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return textView;
    }

    private void setDrawable(TextView view, int resId, boolean start) {
        // The slots are left, top, right, bottom: start true puts resId left of the text, false
        // puts it right, and 0 leaves a slot empty.
        view.setCompoundDrawablesWithIntrinsicBounds(start ? resId : 0, 0, start ? 0 : resId, 0);
        view.setCompoundDrawablePadding(drawablePadding);
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 12 dp at density 3 gives 36 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnLeftTextClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setTitleMainText(CharSequence text) {
        titleMainView.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    /**
     * Shows resId at the right text's end; 0 removes the drawable.
     */
    public void setRightTextDrawable(int resId) {
        setDrawable(rightView, resId, false);
    }

    public void setOnRightTextClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
