/*
 * Body posted for each uploaded piece: Base64 audio in data, endFlag 1 on the last piece and 0
 * before it, and the session parameters set when piece 1 is sent.
 */
package com.lx.cloud.ai.ist.rt;

public class RtRequest {
    public SessionBean sessionParam;
    public String data;
    public int endFlag;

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

    public int getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(int endFlag) {
        this.endFlag = endFlag;
    }
}
