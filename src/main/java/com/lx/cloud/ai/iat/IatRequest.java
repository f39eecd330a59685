/*
 * Holds the inputs for one online dictation request: session parameters, the audio file to
 * recognise, its language and a stream id, plus the sid returned for the sentence. The constructor
 * fills every field except sid, which stays null until setSid is called. The fields are public, so
 * they can also change without the setters. toString joins all five fields for logging.
 */
package com.lx.cloud.ai.iat;

import java.io.File;

/**
 * ****************************************************************************
 *
 * @description 在线语音听写请求数据
 *
 *****************************************************************************
 */
public class IatRequest {
    /**
     * 本次请求session使用的参数设置
     */
    public SessionBean iatSessionRequest;
    /**
     * 待识别的音频文件
     */
    public File file;
    /**
     * 音频语言
     */
    public String language;
    /**
     * 标识流唯一ID
     */
    public String streamId;
    /**
     * 服务返回的音频句子唯一编号
     */
    public String sid;

    /**
     * sid is not taken here and stays null until it is set.
     */
    public IatRequest(SessionBean iatSessionRequest, File file, String language, String streamId) {
        this.iatSessionRequest = iatSessionRequest;
        this.file = file;
        this.language = language;
        this.streamId = streamId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public SessionBean getIatSessionRequest() {
        return iatSessionRequest;
    }

    public void setIatSessionRequest(SessionBean iatSessionRequest) {
        this.iatSessionRequest = iatSessionRequest;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null field prints as null.
        return "IatRequest{" +
                "iatSessionRequest=" + iatSessionRequest +
                ", file=" + file +
                ", language='" + language + '\'' +
                ", streamId='" + streamId + '\'' +
                ", sid='" + sid + '\'' +
                '}';
    }
}
