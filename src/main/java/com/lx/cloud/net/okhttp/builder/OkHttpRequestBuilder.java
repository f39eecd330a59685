/*
 * Shared base of the request builders: subclasses collect url, tag and headers through chained
 * setters and then call build(method, body). That call merges the common headers, this request's
 * headers and the auth headers, in that order, so later keys overwrite earlier ones. It then wraps
 * the finished Request in a RequestCall.
 */
package com.lx.cloud.net.okhttp.builder;

import android.text.TextUtils;

import com.lx.cloud.ai.SpeechUtility;
import com.lx.cloud.net.bcop_auth.KeyBean;
import com.lx.cloud.net.bcop_auth.SignUtils;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求构造的公共部分：地址、tag、请求头；值为 null 的请求头不发送
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();

    /**
     * @param url OkHttpConfig 中的接口路径
     */
    public T url(String url) {
        this.url = url;
        // The unchecked cast lets chained calls return the subclass type, so tag() on a GetBuilder
        // still returns a GetBuilder.
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();

    /**
     * 本请求的完整地址
     */
    protected HttpUrl.Builder httpUrl() {
        // HttpUrl.get throws IllegalArgumentException when the joined string is not a valid http
        // or https URL, for example a gateway without a scheme.
        return HttpUrl.get(OkHttpConfig.getUrl(url)).newBuilder();
    }

    /**
     * 带上公共参数、本请求的请求头和签名
     */
    protected RequestCall build(String method, RequestBody body) {
        // The URL is built first because its encoded path, after any GET query is added, is what
        // gets signed.
        HttpUrl httpUrl = httpUrl().build();
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag).method(method, body);
        // A fresh copy, so the puts below never reach the shared common headers.
        Map<String, String> all = OkHttpUtils.getInstance().getCommonParams();
        // This request's own headers overwrite common ones that have the same key.
        all.putAll(headers);
        // SpeechUtility must be initialised with keys first; if getKey returns null, the next
        // lines throw NullPointerException.
        KeyBean key = SpeechUtility.getInstance().getKey();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The auth headers go in last, so neither common nor per-request headers can replace
        // accessKey, timestamp or signature.
        all.put(SignUtils.HEADER_ACCESS_KEY, key.getAccessKey());
        all.put(SignUtils.HEADER_TIMESTAMP, timestamp);
        // With an empty or null secret the request still carries accessKey and timestamp, but no
        // signature.
        if (!TextUtils.isEmpty(key.getSecretKey())) {
            all.put(SignUtils.HEADER_SIGNATURE,
                    SignUtils.sign(key.getSecretKey(), method, httpUrl.encodedPath(), timestamp));
        }
        for (Map.Entry<String, String> header : all.entrySet()) {
            // Null values are skipped, a null accessKey for example; header() replaces any earlier
            // value with the same name.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return new RequestCall(builder.build());
    }
}
