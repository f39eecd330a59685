/*
 * Caller-side settings for non-real-time transcription; callback and language match the fields of
 * the same names in NrtRequestParam, which also needs an id and the file address.
 */
package com.lx.cloud.ai.ist.nrt;

/**
 * 非实时转写的设置：结果回调地址与音频语言
 */
public class NrtParams {
    public String callback;
    public String language;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
