/*
 * Model lookup reply, nested in three levels: the outer BaseResultBean state, then a body with
 * StateBody status, then an inner body that holds the stored model. Read
 * getBody().getBody().getModelStr() only after both status checks.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;
import com.lx.cloud.ai.StateBody;

/**
 * 查询声纹模型返回的结果：body.body 是该 bizId 的模型
 */
public class GetModelResult extends BaseResultBean {
    public BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean extends StateBody {
        /**
         * Also named body, so the key path of the model is body.body; a field name is its JSON key
         * unless it is annotated, as in SearchResult.
         */
        public ModelBean body;

        public ModelBean getBody() {
            return body;
        }

        public void setBody(ModelBean body) {
            this.body = body;
        }
    }

    /**
     * Carries the same three fields that EnterModelRequest sends, telling which database and bizId
     * the model belongs to.
     */
    public static class ModelBean {
        public String bizId;
        public String dbName;
        public String modelStr;

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public String getModelStr() {
            return modelStr;
        }

        public void setModelStr(String modelStr) {
            this.modelStr = modelStr;
        }
    }
}
