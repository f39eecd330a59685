/*
 * Model-extraction reply to a FetchRequest: the body holds the status and a model string, of the
 * kind EnterModelRequest carries as modelStr.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;
import com.lx.cloud.ai.StateBody;

/**
 * 声纹模型提取返回的结果：模型字符串
 */
public class FetchResult extends BaseResultBean {
    public BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean extends StateBody {
        public String modelStr;

        public String getModelStr() {
            return modelStr;
        }

        public void setModelStr(String modelStr) {
            this.modelStr = modelStr;
        }
    }
}
