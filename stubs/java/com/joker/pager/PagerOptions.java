// Stands in for joker BannerPager's com.joker.pager.PagerOptions (not served by any registry).
package com.joker.pager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** How a {@link BannerPager} turns and draws: made with {@link Builder}. Sizes are kept in pixels. */
public class PagerOptions {

    int turnDuration = 3000;
    int indicatorSelectedColor = Color.WHITE;
    int indicatorNormalColor = Color.GRAY;
    int indicatorSize;
    int indicatorDistance;
    int indicatorMarginBottom;
    int indicatorVisibility = View.VISIBLE;
    int pagePadding;
    int prePagerWidth;

    public static class Builder {
        private final PagerOptions options = new PagerOptions();
        private final float density;

        public Builder(Context context) {
            density = context.getResources().getDisplayMetrics().density;
            options.indicatorSize = dp(8);
            options.indicatorDistance = dp(8);
            options.indicatorMarginBottom = dp(10);
        }

        private int dp(int value) {
            return (int) (value * density + 0.5f);
        }

        /** Dot diameter, in dp. */
        public Builder setIndicatorSize(int size) {
            options.indicatorSize = dp(size);
            return this;
        }

        /** Gap between two pages, in dp. */
        public Builder setPagePadding(int padding) {
            options.pagePadding = dp(padding);
            return this;
        }

        /** How much of the previous and the next page shows beside the current one, in dp. */
        public Builder setPrePagerWidth(int width) {
            options.prePagerWidth = dp(width);
            return this;
        }

        /** Space between two dots, in dp. */
        public Builder setIndicatorDistance(int distance) {
            options.indicatorDistance = dp(distance);
            return this;
        }

        /** View.VISIBLE, View.INVISIBLE or View.GONE for the row of dots. */
        public Builder setIndicatorVisibility(int visibility) {
            options.indicatorVisibility = visibility;
            return this;
        }

        /** Space under the row of dots, in dp. */
        public Builder setIndicatorMarginBottom(int margin) {
            options.indicatorMarginBottom = dp(margin);
            return this;
        }

        /** Time each page stays before the banner turns to the next, in milliseconds. */
        public Builder setTurnDuration(int duration) {
            options.turnDuration = duration;
            return this;
        }

        public Builder setIndicatorColor(int selectedColor, int normalColor) {
            options.indicatorSelectedColor = selectedColor;
            options.indicatorNormalColor = normalColor;
            return this;
        }

        public PagerOptions build() {
            return options;
        }
    }
}
