package com.lx.cloud.ai.translate;

import com.lx.cloud.ai.BaseResultBean;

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

    public static class BodyBean {
        public StateBean state;
        public String text;

        public StateBean getState() {
            return state;
        }

        public void setState(StateBean state) {
            this.state = state;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class StateBean {
        public int code;
        public String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
