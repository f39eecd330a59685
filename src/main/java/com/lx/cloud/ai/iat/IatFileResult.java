package com.lx.cloud.ai.iat;

import com.lx.cloud.ai.BaseResultBean;

/**
 * 文件代传返回的类
 */

public class IatFileResult extends BaseResultBean {

}
