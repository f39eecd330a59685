/*
 * Status held inside a reply's body, which many result bodies extend or hold; it is separate from
 * the outer BaseResultBean state, so a reply has to be checked at both levels.
 */
package com.lx.cloud.ai;

/**
 * 返回的 body 里的状态：state.code 为 0 表示成功
 */
public class StateBody {
    public StateBean state;

    public StateBean getState() {
        return state;
    }

    public void setState(StateBean state) {
        this.state = state;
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
