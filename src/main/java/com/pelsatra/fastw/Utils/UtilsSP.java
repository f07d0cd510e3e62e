package com.pelsatra.fastw.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over one private SharedPreferences file, so every key, from ad counters to the
 * revenue cache, shares one namespace.
 */
public class UtilsSP {

    /**
     * 保存在手机里面的文件名
     */
    private static final String PREFERENCE_NAME = "sp_name";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private UtilsSP() {
    }

    /**
     * 获取SharedPreference
     *
     * @param context 上下文
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取SharedPreferences.Editor
     *
     * @param context 上下文
     */
    @SuppressWarnings("unused")
    public static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * 保持String数据
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    @SuppressWarnings("unused")
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // apply writes to disk asynchronously and returns at once. putFloat and putBoolean use
        // commit instead.
        editor.apply();
    }

    /**
     * 获取String数据
     *
     * @param context 上下文
     * @param key     键
     */
    @SuppressWarnings("unused")
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * 获取String数据
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 默认值
     */
    public static String getString(Context context, String key,
                                   String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * 保存Int型数值
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    @SuppressWarnings("unused")
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 获取Int型数值
     *
     * @param context 上下文
     * @param key     键
     */
    @SuppressWarnings("unused")
    public static int getInt(Context context, String key) {
        // Unset keys read as -1 here, not 0.
        return getInt(context, key, -1);
    }

    /**
     * 获取Int型数值
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 默认值
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * 保存Long型数值
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 获取Long型数值
     *
     * @param context 上下文
     * @param key     键
     */
    @SuppressWarnings("unused")
    public static long getLong(Context context, String key) {
        // Returns -1 when unset, so elapsed time computed from it spans from the epoch.
        return getLong(context, key, -1);
    }

    /**
     * 获取Long型数值
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 默认值
     */
    public static long getLong(Context context, String key,
                               long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    /**
     * 保存Float型数值
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     * @return 是否保存成功
     */
    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putFloat(key, value);
        // commit blocks until the write reaches disk and returns whether it succeeded.
        return editor.commit();
    }

    /**
     * 获取Float型数值
     *
     * @param context 上下文
     * @param key     键
     */
    @SuppressWarnings("unused")
    public static float getFloat(Context context, String key) {
        // Returns -1 when unset. Callers that need 0 pass it explicitly.
        return getFloat(context, key, -1);
    }

    /**
     * 获取Float型数值
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 默认值
     */
    @SuppressWarnings("unused")
    public static float getFloat(Context context, String key,
                                 float defaultValue) {
        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    /**
     * 保存boolean型数值
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    @SuppressWarnings("unused")
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 获取boolean型数值
     *
     * @param context 上下文
     * @param key     键
     */
    @SuppressWarnings("unused")
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * 获取boolean型数值
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 默认值
     */
    @SuppressWarnings("unused")
    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * 保存数组列表数据
     *
     * @param context  上下文
     * @param key      键
     * @param dataList 数据列表
     */
    @SuppressWarnings("unused")
    public static <T> void putArray(Context context, String key, List<T> dataList) {
        // Stored as one JSON string under key and read back with getArray.
        Gson gson = new Gson();
        String json = gson.toJson(dataList);
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * 获取数组列表数据
     *
     * @param context 上下文
     * @param key     键
     * @param cls     元素类型
     */
    @SuppressWarnings("unused")
    public static <T> ArrayList<T> getArray(Context context, String key, Class<T> cls) {
        // Returns an empty list when the key is absent.
        ArrayList<T> dataList = new ArrayList<>();
        String json = getString(context, key, null);
        if (json == null) {
            return dataList;
        }

        Log.d("UtilsSP", "getDataList, json:" + json);

        try {
            Gson gson = new Gson();
            // Non-array JSON throws here and yields an empty list. A bad element mid-array keeps
            // the elements parsed before it.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement elem : array) {
                // cls is needed because generic element types are erased at runtime.
                dataList.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            Log.e("UtilsSP", "Exception : " + e.getMessage());
        }

        return dataList;
    }

    /**
     * 清除所有数据
     *
     * @param context 上下文
     */
    @SuppressWarnings("unused")
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        // Removes every key in the file, including ad show counts, time_diff and the revenue
        // cache.
        editor.clear();
        editor.apply();
    }

}
