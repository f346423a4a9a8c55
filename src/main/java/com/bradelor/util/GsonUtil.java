/*
 * Wraps Gson for the app's JSON conversions. Every method except toMap builds a new Gson per call
 * through getGsonObject. That instance writes nulls, formats dates as "yyyy-MM-dd HH:mm:ss" and
 * writes whole-number Doubles as integers. getObject and deser return null instead of throwing on
 * bad input, while toMap and deserList let parse errors propagate.
 */
package com.bradelor.util;

import android.util.Log;

import com.bradelor.vo.DictProductCategoryDTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Json处理工具类
 */
public final class GsonUtil {

    private static Gson getGsonObject() {
        return new GsonBuilder().registerTypeAdapter(Double.class, new JsonSerializer<Double>() {

            @Override
            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                // Example: 3.0 equals its long value 3, so it is written as 3, while 2.5 differs
                // from 2 and stays 2.5. Because toMap reads every JSON number as a Double, a map
                // parsed there and written here keeps 1 rather than 1.0.
                return src == src.longValue() ? new JsonPrimitive(src.longValue()) : new JsonPrimitive(src);
            }
        }).serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static <T> T getObject(String json, Class<T> clazz) {
        T obj = null;
        try {
            obj = getGsonObject().fromJson(json, clazz);
            // The full JSON is logged at debug level, tagged with the class name, and only after a
            // successful parse.
            Log.d(clazz.toString() + "------Json Msg", json);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(clazz.toString() + "------Json Error", json);
        }
        return obj;
    }

    public static <T> T deser(String json, Class<T> clazz) {
        Gson gson = getGsonObject();
        T obj = null;
        try {
            obj = gson.fromJson(json, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    public static Map<String, Object> toMap(String json) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        // Given a Map<String,Object> target, plain Gson turns objects into maps, arrays into lists
        // and every number into a Double.
        Map<String, Object> map = g.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        return map;
    }

    public static <T> String ser(T t) {
        return getGsonObject().toJson(t);
    }

    public static <T> String serList(List<T> list) {
        return getGsonObject().toJson(list);
    }

    public static List deserList(String json, Type type) {
        return (List) getGsonObject().fromJson(json, type);
    }

    /**
     * Serialises two categories with ids 1 and 2, then reads them back with a plain Gson into a
     * typed list and prints both.
     */
    public static void main(String[] args) {
        List<DictProductCategoryDTO> list = new ArrayList<>();

        DictProductCategoryDTO dictProductCategoryDTO = new DictProductCategoryDTO();
        dictProductCategoryDTO.setCategoryId(1);
        list.add(dictProductCategoryDTO);
        dictProductCategoryDTO = new DictProductCategoryDTO();
        dictProductCategoryDTO.setCategoryId(2);
        list.add(dictProductCategoryDTO);

        String json = serList(list);
        System.out.println(json);
        Type type = new TypeToken<List<DictProductCategoryDTO>>() {
        }.getType();
        Gson gson = new Gson();
        System.out.println((Object) gson.fromJson(json, type));
    }
}
