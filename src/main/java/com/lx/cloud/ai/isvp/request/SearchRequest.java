/*
 * Parameters for a voiceprint search against the library named by dbName: audio given by id, URL
 * or bytes held as a String with its ResFormatBean, a modelStr, and the topN and threshold values.
 */
package com.lx.cloud.ai.isvp.request;

/**
 * 声纹检索请求参数
 */

public class SearchRequest {
    public String dbName;//声纹库id
    public String audioId;//音频id
    public String audioUrl;//音频链接地址
    public String audioBytes;//音频流的bytes数据集合
    public String modelStr;//声纹模型字符串
    public Integer topN;//topN
    public Float threshold;//阈值
    public ResFormatBean resFormat;//音频格式

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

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

    public String getModelStr() {
        return modelStr;
    }

    public void setModelStr(String modelStr) {
        this.modelStr = modelStr;
    }

    /**
     * Unboxes topN into an int, so calling this before setTopN has stored a non-null value throws
     * NullPointerException; getThreshold instead returns a null as it is.
     */
    public int getTopN() {
        return topN;
    }

    public void setTopN(Integer topN) {
        this.topN = topN;
    }

    public Float getThreshold() {
        return threshold;
    }

    public void setThreshold(Float threshold) {
        this.threshold = threshold;
    }

    public ResFormatBean getResFormat() {
        return resFormat;
    }

    public void setResFormat(ResFormatBean resFormat) {
        this.resFormat = resFormat;
    }
}
