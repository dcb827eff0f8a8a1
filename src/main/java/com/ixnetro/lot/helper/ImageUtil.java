/*
 * Image helpers for screens and list rows. applyIcon tints a drawable. getImageSize reads only a
 * file's dimensions. copyToCache turns a picked content Uri into a local file for upload.
 * bindPicture fills a chat row with a thumbnail and opens the full-size image when the thumbnail
 * is tapped.
 */
package com.ixnetro.lot.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.alexvasilkov.gestures.animation.ViewPosition;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.FullImageActivity;
import com.ixnetro.lot.entity.Attachment;
import com.ixnetro.lot.entity.ChatContentType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {

    /**
     * 给图标着色后设置到 ImageView
     */
    public static void applyIcon(Context context, ImageView imageView, int colorRes, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) return;
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        imageView.setImageDrawable(wrapped);
    }

    /**
     * 读取图片文件的宽高(不解码像素)，键为 width 和 height
     */
    public static Map<String, Integer> getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Map<String, Integer> size = new HashMap<>();
        // On a decode error the outputs are -1, so an unreadable file reports 0 by 0.
        size.put("width", Math.max(options.outWidth, 0));
        size.put("height", Math.max(options.outHeight, 0));
        return size;
    }

    /**
     * 把选中的图片复制到缓存目录，得到可上传的文件；读不到时文件为空(上传随之失败)
     */
    public static File copyToCache(Context context, Uri uri) {
        // The name comes from the current time in milliseconds and always ends in .png, whatever
        // the source format.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".png");
        // Any exception while opening or copying is caught and logged. The File is returned anyway
        // and may be missing, empty or partly written.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            LogUtils.logWarn(e.toString());
        }
        return file;
    }

    /**
     * 聊天行(item_chat_message)：图片消息显示缩略图，点图看大图；其他消息显示文字
     */
    public static void bindPicture(BaseViewHolder helper, Attachment attachment) {
        boolean picture = attachment != null && attachment.getType() == ChatContentType.PIC_TYPE && attachment.getImage() != null;
        // Exactly one of the text and the picture view is visible, chosen by the picture flag.
        helper.setGone(R.id.tv_msg_content, !picture).setGone(R.id.imv_msg_pic, picture);
        if (!picture) return;
        ImageView view = helper.getView(R.id.imv_msg_pic);
        Glide.with(view).load(attachment.getImage().getSmallUrl()).into(view);
        // The intent passes the big-image URL, the thumbnail's on-screen size, and its packed
        // ViewPosition, so the full-image screen knows where the thumbnail sat.
        view.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), FullImageActivity.class)
                .putExtra("imageUrl", attachment.getImage().getBigUrl()).putExtra("width", v.getWidth())
                .putExtra("height", v.getHeight()).putExtra("pos", ViewPosition.from(v).pack())));
    }
}
