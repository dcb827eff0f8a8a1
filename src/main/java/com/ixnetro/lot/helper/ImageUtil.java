package com.ixnetro.lot.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class ImageUtil {

    /**
     * 给图标着色后设置到 ImageView
     */
    public static void applyIcon(Context context, ImageView imageView, int colorRes, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) return;
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        imageView.setImageDrawable(wrapped);
    }

    /**
     * 读取图片文件的宽高(不解码像素)，键为 width 和 height
     */
    public static Map<String, Integer> getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Map<String, Integer> size = new HashMap<>();
        size.put("width", Math.max(options.outWidth, 0));
        size.put("height", Math.max(options.outHeight, 0));
        return size;
    }
}
