/*
 * Reads a whole asset into a UTF-8 string, by exact name or with ".txt" appended. Either method
 * returns the text "read-exception" instead of throwing when opening or reading fails.
 */
package com.ixnetro.lot.helper;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static String readTextAsset(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name + ".txt");
            // The buffer is sized from available() and filled by a single read() call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "read-exception";
    }


    public static String readAsset(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "read-exception";
    }
}
