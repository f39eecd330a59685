/*
 * Search result that reuses ObtainAllDbResult.DbBean as its body, next to the gateway fields
 * inherited from BaseResultBean.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;

/**
 * 声纹检索请求返回结果
 */

public class SearchDbResult extends BaseResultBean {
    public ObtainAllDbResult.DbBean body;

    public ObtainAllDbResult.DbBean getBody() {
        return body;
    }

    public void setBody(ObtainAllDbResult.DbBean body) {
        this.body = body;
    }
}
