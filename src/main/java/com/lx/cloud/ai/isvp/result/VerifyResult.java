/*
 * Verify reply; it borrows CompareResult's body, so the status and score are read the same way as
 * for compare.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;

/**
 * 声纹确认返回的结果：与目标声纹的相似度
 */
public class VerifyResult extends BaseResultBean {
    public CompareResult.BodyBean body;

    public CompareResult.BodyBean getBody() {
        return body;
    }

    public void setBody(CompareResult.BodyBean body) {
        this.body = body;
    }
}
