/*
 * Session parameters for dictation; real-time transcription reuses them through a subclass in
 * ist.rt, and toString prints both fields.
 */
package com.lx.cloud.ai.iat;

/**
 * 会话参数：随首个音频分片发送
 */
public class SessionBean {
    /**
     * 本次会话的唯一编号
     */
    public String sid;
    /**
     * 音频语言
     */
    public String language;

    /**
     * Example sets only the language, so sid stays null there.
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "SessionBean{" +
                "sid='" + sid + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
