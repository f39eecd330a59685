/*
 * Dictation poll reply: the outer BaseResultBean state plus a body that lists the recognised
 * frames. A caller walks frameResults in order and stops once a frame has endFlag 1, as Example
 * does when it sets its done flag.
 */
package com.lx.cloud.ai.iat;

import com.lx.cloud.ai.BaseResultBean;

import java.util.List;

/**
 * 听写结果查询返回：尚未返回过的识别帧
 */
public class IatResult extends BaseResultBean {
    public BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * Null unless filled, so a loop over it needs a non-null list; Example loops over it
         * directly.
         */
        public List<FrameResult> frameResults;

        public List<FrameResult> getFrameResults() {
            return frameResults;
        }

        public void setFrameResults(List<FrameResult> frameResults) {
            this.frameResults = frameResults;
        }

        public static class FrameResult {
            /**
             * 识别出的文本
             */
            public String text;
            /**
             * 1 表示最后一帧
             */
            public int endFlag;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getEndFlag() {
                return endFlag;
            }

            public void setEndFlag(int endFlag) {
                this.endFlag = endFlag;
            }
        }
    }
}
