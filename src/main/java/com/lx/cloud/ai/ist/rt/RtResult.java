package com.lx.cloud.ai.ist.rt;

import com.lx.cloud.ai.iat.IatResult;

/**
 * 实时转写结果查询返回，帧的格式与语音听写的相同
 */
public class RtResult extends IatResult {
}
