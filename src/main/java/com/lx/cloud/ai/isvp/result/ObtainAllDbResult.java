/*
 * Reply that lists all databases; the body is a list, not an object, and each entry reuses
 * CreateDbRequest's dbName, desc and tags.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;
import com.lx.cloud.ai.isvp.request.CreateDbRequest;

import java.util.List;

/**
 * 查询全部声纹库返回的结果
 */
public class ObtainAllDbResult extends BaseResultBean {
    public List<DbBean> body;

    public List<DbBean> getBody() {
        return body;
    }

    public void setBody(List<DbBean> body) {
        this.body = body;
    }

    /**
     * 一个声纹库的信息：创建它时的库名、描述与字段标注
     */
    public static class DbBean extends CreateDbRequest {
    }
}
