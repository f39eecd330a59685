/*
 * Builds GET requests whose params go in the query string; it overrides httpUrl to add them, so
 * the shared build in OkHttpRequestBuilder signs only the path.
 */
package com.lx.cloud.net.okhttp.builder;

import com.lx.cloud.net.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET 请求，参数放在查询串里；值为 null 的参数不发送
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    /**
     * Replaced by the map given to url(url, method, params); a null map there makes httpUrl throw
     * when it loops.
     */
    protected Map<String, Object> params = new HashMap<>();

    /**
     * @param method 调用方写明的请求方式，本构造器总是发 GET
     */
    public GetBuilder url(String url, String method, HashMap<String, Object> params) {
        // Keeps the caller's map as given, so changes the caller makes before build still show up.
        this.params = params;
        return url(url);
    }

    /**
     * 地址带上查询参数
     */
    @Override
    protected HttpUrl.Builder httpUrl() {
        HttpUrl.Builder httpUrl = super.httpUrl();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // For example, {dbName: speakers, topN: null} adds only dbName=speakers.
            if (param.getValue() != null) {
                httpUrl.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return httpUrl;
    }

    @Override
    public RequestCall build() {
        // No body, as GET requires.
        return build("GET", null);
    }
}
