/*
 * Carries one step of a dictation session: the session parameters, the audio data as a string and
 * an end flag. It is a mutable bean with public fields and matching accessors, and toString prints
 * all three fields, including the whole data string.
 */
package com.lx.cloud.ai.iat;

/**
 * ****************************************************************************
 *
 * @description 在线语音听写会话请求参数
 *
 *****************************************************************************
 */
public class IatSessionRequest {
    public SessionBean sessionParam;
    /**
     * 音频数据
     */
    public String data;
    /**
     * 语音结束标识
     */
    public Integer endFlag;

    public SessionBean getSessionParam() {
        return sessionParam;
    }

    public void setSessionParam(SessionBean sessionParam) {
        this.sessionParam = sessionParam;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * endFlag is a boxed Integer, so it is null until it is set.
     */
    public Integer getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(Integer endFlag) {
        this.endFlag = endFlag;
    }

    @Override
    public String toString() {
        return "IatSessionRequest{" +
                "sessionParam=" + sessionParam +
                ", data='" + data + '\'' +
                ", endFlag=" + endFlag +
                '}';
    }
}
