/*
 * Delete reply; the body holds only the StateBody status, where code 0 means success.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;
import com.lx.cloud.ai.StateBody;

/**
 * 删除声纹返回的结果
 */
public class DeleteSingleModel extends BaseResultBean {
    public StateBody body;

    public StateBody getBody() {
        return body;
    }

    public void setBody(StateBody body) {
        this.body = body;
    }
}
