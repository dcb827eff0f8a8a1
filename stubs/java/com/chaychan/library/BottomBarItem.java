// Stands in for chaychan's BottomNavigation library com.chaychan.library.BottomBarItem (not served by any registry).
package com.chaychan.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.lot.R;

/**
 * One item of a bottom bar: an icon above a title. Selected, it shows its selected icon and title
 * colour; otherwise the normal ones. Built from layout attributes or with {@link Builder}.
 */
public class BottomBarItem extends LinearLayout {

    private int iconNormalResId;
    private int iconSelectedResId;
    private int textColorNormal = Color.parseColor("#999999");
    private int textColorSelected = Color.parseColor("#D33D3C");
    private final ImageView imageView;
    private final TextView textView;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    /**
     * This stub sets up only the icons, the title text, its size and colours, and the top margin;
     * the library's item also shows an unread-count badge and a notify dot, which this stub lacks.
     */
    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
        iconNormalResId = ta.getResourceId(R.styleable.BottomBarItem_iconNormal, 0);
        iconSelectedResId = ta.getResourceId(R.styleable.BottomBarItem_iconSelected, 0);
        textView.setText(ta.getText(R.styleable.BottomBarItem_itemText));
        textColorNormal = ta.getColor(R.styleable.BottomBarItem_textColorNormal, textColorNormal);
        textColorSelected = ta.getColor(R.styleable.BottomBarItem_textColorSelected, textColorSelected);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.BottomBarItem_itemTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        setTextMarginTop(ta.getDimensionPixelSize(R.styleable.BottomBarItem_itemMarginTop, 0));
        ta.recycle();
        setStatus(false);
    }

    private void setTextMarginTop(int marginTop) {
        LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.topMargin = marginTop;
        textView.setLayoutParams(lp);
    }

    /** Shows the selected or the normal look. */
    public void setStatus(boolean isSelected) {
        int icon = isSelected ? iconSelectedResId : iconNormalResId;
        if (icon != 0) {
            imageView.setImageResource(icon);
        }
        textView.setTextColor(isSelected ? textColorSelected : textColorNormal);
        setSelected(isSelected);
    }

    /** Builds items in code: sizes and colours first, then {@link #create} with the icons and title. */
    public static class Builder {
        private final Context context;
        private int titleTextSize = 12;
        private int titleNormalColor;
        private int titleSelectedColor;
        private int marginTop;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title size in sp. */
        public Builder titleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        /** Colour resource of the title when not selected. */
        public Builder titleNormalColor(int titleNormalColor) {
            this.titleNormalColor = titleNormalColor;
            return this;
        }

        /** Colour resource of the title when selected. */
        public Builder titleSelectedColor(int titleSelectedColor) {
            this.titleSelectedColor = titleSelectedColor;
            return this;
        }

        /** Space between icon and title, in pixels. */
        public Builder marginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public BottomBarItem create(int iconNormal, int iconSelected, String text) {
            BottomBarItem item = new BottomBarItem(context);
            item.iconNormalResId = iconNormal;
            item.iconSelectedResId = iconSelected;
            if (titleNormalColor != 0) {
                item.textColorNormal = ContextCompat.getColor(context, titleNormalColor);
            }
            if (titleSelectedColor != 0) {
                item.textColorSelected = ContextCompat.getColor(context, titleSelectedColor);
            }
            item.textView.setText(text);
            item.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            item.setTextMarginTop(marginTop);
            item.setStatus(false);
            return item;
        }
    }
}
