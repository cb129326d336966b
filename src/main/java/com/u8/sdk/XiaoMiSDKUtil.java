/*
 * Reads, writes and removes single values in the private SharedPreferences file "share_date", and
 * XMSDK uses it for its launch and role-activity markers. The storage type is chosen from the
 * runtime class's simple name: String, Integer, Boolean, Float and Long are supported. An
 * unsupported type is skipped on write and gives null on read, and a null value or default throws
 * on getClass. Every write and remove uses commit, which saves synchronously before returning.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class XiaoMiSDKUtil {
    //保存在手机里面的文件名
    private static final String FILE_NAME = "share_date";

    /**
     * 向手机中写入数据
     */
    public static void setParam(Context context, String key, Object object) {
        // 存储节点文件名称,读取方式:私有
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // 获取编辑器
        SharedPreferences.Editor editor = sp.edit();

        String type = object.getClass().getSimpleName();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // Runs even when the type matched nothing, committing an empty edit.
        editor.commit();
    }

    /**
     * 移出sp文件中的数据
     */
    public static void removeParam(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        // An empty or null key returns before anything is removed or committed.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        edit.remove(key);
        edit.commit();
    }

    /**
     * 从手机中取出数据
     */
    public static Object getParam(Context context, String key,
                                  Object defaultObject) {
        // The default's type decides which getter runs, so the same key read with a different
        // default type takes a different branch.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }
}
