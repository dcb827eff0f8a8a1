/*
 * Maps an icon address to a bundled drawable by name, falling back to the default icon.
 */
package com.ixnetro.lot.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.lot.R;

/**
 * 图标地址与本地图片
 */
public class ImageUrlUtils {

    /**
     * 图标的本地缩略图：地址最后一段(去掉扩展名)即本地 drawable 名，
     * 如 "own_recharge_record" 或 "http://host/icon/own_recharge_record.png"；没有该图时为默认图标
     */
    public static int toThumbnail(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) return R.drawable.icon_dft;
        // A bare name with no scheme still parses, and its last segment is the whole name.
        String name = Uri.parse(iconUrl).getLastPathSegment();
        if (name == null) return R.drawable.icon_dft;
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole.
        if (dot > 0) name = name.substring(0, dot);
        Context context = AppConfig.getInstance().getApplication();
        // getIdentifier returns 0 when the app has no drawable of that name.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.icon_dft;
    }
}
