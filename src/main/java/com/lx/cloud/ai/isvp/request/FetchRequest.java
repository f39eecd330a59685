package com.lx.cloud.ai.isvp.request;

/**
 * 声纹模型提取请求参数：只有音频
 */
public class FetchRequest extends AudioParam {
}
