/*
 * Stores a voiceprint model string directly under dbName and bizId, where RegisterRequest sends
 * audio instead; modelStr is the kind of string FetchResult and GetModelResult hold.
 */
package com.lx.cloud.ai.isvp.request;

/**
 * 音色录入请求参数：声纹库、业务 id 与模型字符串
 */
public class EnterModelRequest {
    public String dbName;//声纹库名称
    public String bizId;//声纹的业务id
    public String modelStr;//声纹模型字符串

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getModelStr() {
        return modelStr;
    }

    public void setModelStr(String modelStr) {
        this.modelStr = modelStr;
    }
}
