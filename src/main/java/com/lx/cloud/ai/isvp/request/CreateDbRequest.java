/*
 * Create-database request: dbName plus desc and tags inherited from ExtendParam; ObtainAllDbResult
 * reuses this shape for each database it lists.
 */
package com.lx.cloud.ai.isvp.request;

/**
 * 创建声纹库请求参数：库名，以及扩展参数里的描述与字段标注
 */
public class CreateDbRequest extends ExtendParam {
    public String dbName;//声纹库名称

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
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
