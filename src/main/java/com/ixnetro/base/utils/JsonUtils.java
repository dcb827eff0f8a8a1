/*
 * Converts objects to and from JSON text through one Gson instance built once with the class. Both
 * fromJson forms share the same guard and catch: the Class form suits plain types, and the Type
 * form suits generic targets such as lists.
 */
package com.ixnetro.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * One shared Gson. fromJson gives null for null or malformed text instead of throwing.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Only JsonSyntaxException is caught here; any other exception from Gson reaches the caller.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
