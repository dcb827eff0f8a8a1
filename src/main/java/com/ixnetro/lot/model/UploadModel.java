/*
 * Read-only wrapper that exposes only the upload response's data object.
 */
package com.ixnetro.lot.model;

import com.ixnetro.lot.entity.ImageBean;

/**
 * 图片上传接口的返回：data 为上传后的图片地址与尺寸
 */
public class UploadModel {
    private ImageBean data;

    public ImageBean getData() {
        return data;
    }
}
