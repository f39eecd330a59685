package com.lx.cloud.ai.isvp.request;

import java.util.HashMap;

/**
 * 创建声纹库请求参数
 */
public class CreateDbRequest {
    public String dbName;//声纹库名称
    public String desc;//描述
    public HashMap<String, Object> tags;//字段标注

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

    @Override
    public String toString() {
        return "CreateDbRequest{" +
                "dbName='" + dbName + '\'' +
                ", desc='" + desc + '\'' +
                ", tags=" + tags +
                '}';
    }
}
