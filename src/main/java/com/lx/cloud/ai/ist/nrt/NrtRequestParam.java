/*
 * Body of a non-real-time transcription request, filled in one go by the constructor. The id comes
 * back as NrtResult.body.id, so a caller can match a result to its request. audio.uri holds the
 * file_url from the last FileResult, and callback and language are carried as given.
 */
package com.lx.cloud.ai.ist.nrt;

/**
 * 非实时转写请求：已上传文件的地址、回调地址与语言
 */
public class NrtRequestParam {
    public String id;
    public AudioBean audio;
    public String callback;
    public String language;

    /**
     * Stores the arguments as given, with no checks; a null audio means the request carries no
     * file address.
     */
    public NrtRequestParam(String id, AudioBean audio, String callback, String language) {
        this.id = id;
        this.audio = audio;
        this.callback = callback;
        this.language = language;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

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

    /**
     * The address sits in its own object so the request nests it under audio.
     */
    public static class AudioBean {
        public String uri;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
