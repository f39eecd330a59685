package com.lx.cloud.ai.ist.rt;

import com.lx.cloud.ai.BaseResultBean;

/**
 * 实时语音返回
 **/
public class IstFileResult extends BaseResultBean {}
