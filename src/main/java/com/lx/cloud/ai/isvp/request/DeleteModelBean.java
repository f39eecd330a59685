/*
 * Voiceprint deletion request whose single field, bizId, stays null until set.
 */
package com.lx.cloud.ai.isvp.request;

/**
 * 声纹删除请求
 */


public class DeleteModelBean {
    public String bizId; //id

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
