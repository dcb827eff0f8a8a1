/*
 * Voice message attachment holding only the audio URL, read through its getter.
 */
package com.ixnetro.lot.entity;

import java.io.Serializable;

/**
 * 语音消息附件
 */
public class VoiceBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
