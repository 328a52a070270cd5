/*
 * Static JSON entry points backed by two Gson instances. The first sends every type through
 * GeneralObjectGsonAdapter to get tagged JSON that can be read back without a target type. The
 * second is plain Gson that writes Class values as their names. fromJson(String) first finds the
 * class with findObjectClass and then parses against it.
 */
package com.ec.bpm.util.serialization;

import com.ec.bpm.util.reflection.TypeManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class JsonUtility {
    private static final Gson gsonForGeneral;
    private static final Gson gson;
    private static final TypeManager typeManager = new TypeManager();
    private static final GeneralObjectGsonAdapter generalGsonAdapter = new GeneralObjectGsonAdapter(typeManager);

    static {
        // A hierarchy adapter on Object sends every type, including nested values reached through
        // the context, through the general adapter.
        gsonForGeneral = new GsonBuilder()
                .registerTypeHierarchyAdapter(
                        Object.class,
                        generalGsonAdapter)
                .create();

        // Class values are written as plain names; no matching deserializer is registered for
        // reading them back.
        gson = new GsonBuilder()
                .registerTypeAdapter(Class.class, (JsonSerializer<Class>) (aClass, type, jsonSerializationContext) ->
                        new JsonPrimitive(aClass.getName()))
                .create();
    }

    public static String toJson(Object obj) {
        return gsonForGeneral.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<? extends T> clazz) {
        if (json == null) {
            return null;
        }

        return gsonForGeneral.fromJson(json, clazz);
    }

    /**
     * Returns true when the text has no class tag at the top level, or when scanning throws. A
     * top-level array is reported as Object[], so it counts as not simple.
     */
    public static boolean isSimpleJson(String json) {
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            Class<?> clazz = generalGsonAdapter.findObjectClass(reader);

            if (clazz != null) {
                return false;
            }

            return true;
        }
        catch (Exception e) {
            return true;
        }
    }

    public static Object fromJson(String json) {
        if (json == null) {
            return null;
        }

        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            Class<?> clazz = generalGsonAdapter.findObjectClass(reader);

            if (clazz == null) {
                clazz = Object.class;
            }

            // The general adapter ignores the requested type, so the result is built from the
            // tags, and the class only chooses Gson's path.
            return fromJson(json, clazz);
        } catch (Exception ex) {
            // Any scan or parse failure is rethrown unchecked with the original as its cause.
            throw new RuntimeException("Unable to parse json string", ex);
        }
    }

    public static String toSimpleJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromSimpleJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }

        return gson.fromJson(json, clazz);
    }
}
