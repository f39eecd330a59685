/*
 * Common envelope of every gateway reply, which each result class extends with its own body; check
 * state before reading the body, and use errorCode and errorMessage when it is not OK.
 */
package com.lx.cloud.ai;

/**
 * 网关统一返回：state 为 "OK" 时成功，否则 errorCode 与 errorMessage 说明原因
 */
public class BaseResultBean {
    public String state;
    public String errorCode;
    public String errorMessage;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
