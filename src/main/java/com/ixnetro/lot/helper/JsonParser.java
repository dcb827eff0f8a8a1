/*
 * Parses a JSON string into the given type with a new Gson instance.
 */
package com.ixnetro.lot.helper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * desc   : Json解析
 */

public class JsonParser {

    public static <T> T fromJson(String json, Type cls) {
        return new Gson().fromJson(json, cls);
    }
}
