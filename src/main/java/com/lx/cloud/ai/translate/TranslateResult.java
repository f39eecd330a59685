/*
 * Translate reply: the body extends StateBody, so check that body.state.code is 0 before using
 * body.text; the outer state from BaseResultBean is checked separately.
 */
package com.lx.cloud.ai.translate;

import com.lx.cloud.ai.BaseResultBean;
import com.lx.cloud.ai.StateBody;

/**
 * 翻译返回：body.state.code 为 0 时 body.text 是译文
 */
public class TranslateResult extends BaseResultBean {
    public BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean extends StateBody {
        public String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
