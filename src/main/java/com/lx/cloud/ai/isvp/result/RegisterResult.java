/*
 * Register and re-register reply; the body holds only the StateBody status, where code 0 means
 * success.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;
import com.lx.cloud.ai.StateBody;

/**
 * 声纹注册与重新注册返回的结果
 */
public class RegisterResult extends BaseResultBean {
    public StateBody body;

    public StateBody getBody() {
        return body;
    }

    public void setBody(StateBody body) {
        this.body = body;
    }
}
