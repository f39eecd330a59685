/*
 * Compare reply: the body carries the StateBody status and a similarity score, and VerifyResult
 * reuses the same body; check state.code before reading the score.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;
import com.lx.cloud.ai.StateBody;

/**
 * 声纹比对返回的结果：两段声纹的相似度
 */
public class CompareResult extends BaseResultBean {
    public BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean extends StateBody {
        public float score;

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }
}
