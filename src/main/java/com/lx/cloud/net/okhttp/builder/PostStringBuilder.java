/*
 * Builds a POST whose body is the Gson JSON form of whatever object content holds, sent as UTF-8
 * application/json through the inherited build.
 */
package com.lx.cloud.net.okhttp.builder;

import com.google.gson.Gson;
import com.lx.cloud.net.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST 请求，请求体是 content 的 JSON
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    protected Object content;

    public PostStringBuilder content(Object content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        // The object is serialized only when build runs, so changes made to it after content() are
        // still sent. A null content becomes the JSON literal null.
        return build("POST", RequestBody.create(MEDIA_TYPE_JSON, new Gson().toJson(content)));
    }
}
