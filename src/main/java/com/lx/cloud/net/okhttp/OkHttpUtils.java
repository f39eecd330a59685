package com.lx.cloud.net.okhttp;

import com.lx.cloud.net.okhttp.builder.GetBuilder;
import com.lx.cloud.net.okhttp.builder.PostFormBuilder;
import com.lx.cloud.net.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 请求入口：get、post（multipart 表单）、postString（JSON），按 tag 取消
 */
public class OkHttpUtils {
    public OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * 公共参数，每个请求都作为请求头带上
     */
    public final Map<String, String> mCommonParams = new LinkedHashMap<>();

    private OkHttpUtils() {
    }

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
            return new LinkedHashMap<>(mCommonParams);
        }
    }

    /**
     * 取消用该 tag 发出的、排队中和执行中的请求
     */
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(mOkHttpClient.dispatcher().queuedCalls());
        calls.addAll(mOkHttpClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
