/*
 * Thin wrappers over android.util.Log.d; the one-argument form uses the tag "LogUtils".
 */
package com.lx.cloud.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    public static final String TAG = "LogUtils";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log.d never receives null.
        Log.d(tag, String.valueOf(msg));
    }
}
