/*
 * Verification request: every AudioParam field plus targetBizId, the stored voiceprint the audio
 * is checked against.
 */
package com.lx.cloud.ai.isvp.request;

/**
 * 声纹确认请求参数
 */

public class VerifyRequest extends AudioParam {
    public String targetBizId; //要验证的目标声纹

    public String getTargetBizId() {
        return targetBizId;
    }

    public void setTargetBizId(String targetBizId) {
        this.targetBizId = targetBizId;
    }
}
