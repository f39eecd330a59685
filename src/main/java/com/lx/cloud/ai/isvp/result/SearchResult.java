/*
 * Search reply: the body holds a status and a list of matches, each a bizId with its similarity
 * score. Unlike the other bodies it does not extend StateBody, so the status is read through
 * getStateX.
 */
package com.lx.cloud.ai.isvp.result;

import com.google.gson.annotations.SerializedName;
import com.lx.cloud.ai.BaseResultBean;
import com.lx.cloud.ai.StateBody;

import java.util.List;

/**
 * 声纹检索返回的结果：按相似度从高到低的 bizId
 */
public class SearchResult extends BaseResultBean {
    public BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * The annotation keeps the JSON key as state while the Java field is named stateX, so
         * renaming the field does not change the key.
         */
        @SerializedName("state")
        public StateBody.StateBean stateX;
        public List<ScoreBean> result;

        public StateBody.StateBean getStateX() {
            return stateX;
        }

        public void setStateX(StateBody.StateBean stateX) {
            this.stateX = stateX;
        }

        public List<ScoreBean> getResult() {
            return result;
        }

        public void setResult(List<ScoreBean> result) {
            this.result = result;
        }
    }

    /**
     * One match in the list; score is a float, as in CompareResult.
     */
    public static class ScoreBean {
        public String bizId;
        public float score;

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }
}
