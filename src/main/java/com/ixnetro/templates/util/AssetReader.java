/*
 * Reads a text asset as UTF-8 into one string through a lazily created single instance.
 */
package com.ixnetro.templates.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    private Gson gson = new Gson();

    public static AssetReader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AssetReader() {

    }

    private static final class SingletonHolder {
        static AssetReader INSTANCE = new AssetReader();
    }

    public String readAsset(Context context, String assetName) {
        BufferedReader reader = null;
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();
            InputStream in = null;
            in = context.getAssets().open(assetName, AssetManager.ACCESS_STREAMING);
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String str = null;
            // readLine strips line terminators and none are added back, so an asset holding a,
            // newline, b yields ab.
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            reader.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
