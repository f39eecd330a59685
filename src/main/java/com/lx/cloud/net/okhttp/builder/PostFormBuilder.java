/*
 * Builds a multipart/form-data POST out of text parameters and at most one file. addParams and
 * addFile only record values, and build assembles the body: first each parameter with a non-null
 * value as a text part, then the file as an application/octet-stream part. The finished body goes
 * to the inherited build("POST", body).
 */
package com.lx.cloud.net.okhttp.builder;

import com.lx.cloud.net.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * multipart 表单 POST：一个文件和若干参数；值为 null 的参数不发送
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * LinkedHashMap sends the parts in the order in which each key was first added. Adding the
     * same key again replaces its value but keeps its first position.
     */
    protected Map<String, String> params = new LinkedHashMap<>();
    protected String fileKey;
    protected String fileName;
    protected File file;

    /**
     * Only one file is held, so a second call overwrites the key, name and file set by the first.
     */
    public PostFormBuilder addFile(String name, String fileName, File file) {
        this.fileKey = name;
        this.fileName = fileName;
        this.file = file;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is skipped here rather than refused in addParams, so callers may pass
            // nullable values without checking them.
            if (param.getValue() != null) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        // With no file set, the body holds only the text parts, and fileKey and fileName are never
        // read.
        if (file != null) {
            body.addFormDataPart(fileKey, fileName,
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return build("POST", body.build());
    }
}
