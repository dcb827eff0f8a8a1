/*
 * Loads the emoji asset into EmojiUnicode objects. The whole asset is read into memory, decoded as
 * UTF-8 and parsed as a JSON array, and each element's "unicode" string becomes one entry, in
 * array order.
 */
package com.example.chatinput.util;

import android.content.Context;

import com.example.chatinput.entity.EmojiUnicode;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the emoji list from assets/emoji.json, a JSON array of objects with a "unicode" field.
 */
public class EmojiLoader {

    private static final String EMOJI_FILE = "emoji.json";

    /**
     * A missing or broken file gives an empty list.
     */
    public static List<EmojiUnicode> readEmojiJson(Context context) {
        List<EmojiUnicode> emojis = new ArrayList<>();
        // The try-with-resources block closes the asset stream on both the success and the error
        // path.
        try (InputStream in = context.getAssets().open(EMOJI_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after all bytes are read keeps intact any multi-byte character that is
            // split across two 4096-byte reads.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                // If an element fails part way, the entries added before it stay in the returned
                // list.
                emojis.add(new EmojiUnicode(array.getJSONObject(i).getString("unicode")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return emojis;
    }
}
