/*
 * Receives a skill's outcome: a typed result, or an error code and message.
 */
package com.lx.cloud.ai;

public interface OnSkillListener<R> {

    /**
     * 成功请求返回回调
     */
    void onResponse(R response);


    /**
     * 异常返回回调
     */
    void onError(String errorCode, String errorMessage);

}
