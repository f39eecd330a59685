/*
 * Process-wide holder of the shared OkHttpClient, the common headers and the set of sent calls.
 * The get, post and postString builders take a copy of the common headers when they build.
 * cancelTag reaches only the calls present in mCalls.
 */
package com.lx.cloud.net.okhttp;

import com.lx.cloud.net.okhttp.builder.GetBuilder;
import com.lx.cloud.net.okhttp.builder.PostFormBuilder;
import com.lx.cloud.net.okhttp.builder.PostStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 请求入口：get、post（multipart 表单）、postString（JSON），按 tag 取消
 */
public class OkHttpUtils {
    /**
     * A single client for all requests, so they share its connection pool and settings.
     */
    public OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * 公共参数，每个请求都作为请求头带上
     */
    public final Map<String, String> mCommonParams = new LinkedHashMap<>();
    /**
     * 已发出、尚未交给回调的请求
     */
    public final Set<Call> mCalls = ConcurrentHashMap.newKeySet();

    private OkHttpUtils() {
    }

    /**
     * Holder idiom: the instance is created when SingleHolder is first used, once per class
     * loader.
     */
    public static OkHttpUtils getInstance() {
        return SingleHolder.mInstance;
    }

    public static class SingleHolder {
        public static OkHttpUtils mInstance = new OkHttpUtils();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 替换全部公共参数
     */
    public void setCommonParams(Map<String, String> params) {
        // Clear and refill happen under one lock, so getCommonParams never sees a half-replaced
        // map; null only clears.
        synchronized (mCommonParams) {
            mCommonParams.clear();
            if (params != null) {
                mCommonParams.putAll(params);
            }
        }
    }

    public void addCommonParam(String key, String value) {
        synchronized (mCommonParams) {
            mCommonParams.put(key, value);
        }
    }

    public Map<String, String> getCommonParams() {
        synchronized (mCommonParams) {
            // Returns a copy, so OkHttpRequestBuilder can add its own headers without changing the
            // shared map.
            return new LinkedHashMap<>(mCommonParams);
        }
    }

    /**
     * 取消用该 tag 发出、尚未交给回调的请求：排队中、执行中和应答已到待交出的
     */
    public void cancelTag(Object tag) {
        // The concurrent key set lets this loop run while calls are added or removed, with no
        // ConcurrentModificationException.
        for (Call call : mCalls) {
            // A null tag throws NullPointerException here; calls built without a tag never match.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
