package com.example.chatinput.entity;

/**
 * One emoji of the emoji list asset.
 */
public class EmojiUnicode {
    private String unicode;

    public EmojiUnicode(String unicode) {
        this.unicode = unicode;
    }

    public String getUnicode() {
        return unicode;
    }
}
