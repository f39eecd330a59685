package com.lx.cloud.ai.ist.rt;

/**
 * 实时转写的会话参数，与语音听写的相同
 */
public class SessionBean extends com.lx.cloud.ai.iat.SessionBean {
}
