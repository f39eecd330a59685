/*
 * Describes one audio input for the voiceprint requests: an id, a URL, the audio bytes held as a
 * String, its format as a ResFormatBean and a map of tags. ComparisonRequest holds two of these,
 * and VerifyRequest extends it with targetBizId.
 */
package com.lx.cloud.ai.isvp.request;

import java.util.HashMap;

/**
 * 音频流的请求参数
 */

public class AudioParam {
    public String audioId;//音频id
    public String audioUrl;//音频链接地址
    public String audioBytes;//音频流bytes数据集合
    public ResFormatBean resFormat;//音频格式
    /**
     * Any value type is accepted, and the setter keeps the caller's own map, so later changes to
     * that map show up here.
     */
    public HashMap<String, Object> tags;//字段标注

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioBytes() {
        return audioBytes;
    }

    public void setAudioBytes(String audioBytes) {
        this.audioBytes = audioBytes;
    }

    public ResFormatBean getResFormat() {
        return resFormat;
    }

    public void setResFormat(ResFormatBean resFormat) {
        this.resFormat = resFormat;
    }

    public HashMap<String, Object> getTags() {
        return tags;
    }

    public void setTags(HashMap<String, Object> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "AudioParam{" +
                "audioId='" + audioId + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioBytes='" + audioBytes + '\'' +
                ", resFormat=" + resFormat +
                ", tags=" + tags +
                '}';
    }
}
