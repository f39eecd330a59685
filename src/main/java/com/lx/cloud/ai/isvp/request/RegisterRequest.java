/*
 * Register or re-register request: audio from AudioParam, stored under dbName and bizId; Example
 * fills the audio with FileUtils.encodeBase64File.
 */
package com.lx.cloud.ai.isvp.request;

/**
 * 声纹注册与重新注册请求参数：声纹库、业务 id 与音频
 */
public class RegisterRequest extends AudioParam {
    public String dbName;//声纹库名称
    public String bizId;//声纹的业务id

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
}
