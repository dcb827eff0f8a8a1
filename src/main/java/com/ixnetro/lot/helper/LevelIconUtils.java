/*
 * Maps a member level to one of six level icons.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.lot.R;

/**
 * 会员等级图标
 */
public class LevelIconUtils {
    private static final int[] LEVEL_ICONS = {R.drawable.ic_level_0, R.drawable.ic_level_1, R.drawable.ic_level_2,
            R.drawable.ic_level_3, R.drawable.ic_level_4, R.drawable.ic_level_5};

    /**
     * 超出范围的等级取最近的一档
     */
    public static int getLevelIcon(int level) {
        // The level is clamped to 0..5, so 9 gives the level 5 icon and -2 gives the level 0 icon.
        return LEVEL_ICONS[Math.max(0, Math.min(level, LEVEL_ICONS.length - 1))];
    }
}
