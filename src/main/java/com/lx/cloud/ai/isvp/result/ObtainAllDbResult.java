package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;

import java.util.HashMap;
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
     * 一个声纹库的信息
     */
    public static class DbBean {
        public String dbName;
        public String desc;
        public HashMap<String, Object> tags;

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public HashMap<String, Object> getTags() {
            return tags;
        }

        public void setTags(HashMap<String, Object> tags) {
            this.tags = tags;
        }
    }
}
