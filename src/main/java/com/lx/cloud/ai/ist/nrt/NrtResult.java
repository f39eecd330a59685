/*
 * Non-real-time transcription reply: the outer state plus a body whose id matches the
 * NrtRequestParam id and whose text is the transcript.
 */
package com.lx.cloud.ai.ist.nrt;

import com.lx.cloud.ai.BaseResultBean;

/**
 * 非实时转写返回：请求的 id 与转写出的文本
 */
public class NrtResult extends BaseResultBean {
    public BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        public String id;
        public String text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
