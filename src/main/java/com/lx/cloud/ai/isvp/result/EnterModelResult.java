/*
 * Voice-entry result: gateway fields inherited from BaseResultBean, a String body and an empty
 * StateBean holder.
 */
package com.lx.cloud.ai.isvp.result;

import com.lx.cloud.ai.BaseResultBean;

/**
 * 音色录入 返回的结果
 */

public class EnterModelResult extends BaseResultBean {
    public StateBean stateBean;
    public String body;

    public static class StateBean {
    }
}
