/*
 * Notice with image and link URLs; transient keeps the Bitmap out of Java serialization.
 */
package com.ixnetro.lot.model;

import android.graphics.Bitmap;

/**
 * 平台广播 model
 */
public class PlatformNoticeModel {

    public transient Bitmap resource;
    public String linkUrl;
    public String imageUrl;
}
