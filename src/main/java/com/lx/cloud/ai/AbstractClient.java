/*
 * Base for skill clients: the constructor runs the subclass's initSkill hook, and the parameter
 * setters store common request parameters on the shared OkHttpUtils instance rather than in the
 * client.
 */
package com.lx.cloud.ai;

import com.lx.cloud.net.okhttp.OkHttpUtils;

import java.util.HashMap;

public abstract class AbstractClient {

    /**
     * LogCat tag.
     */
    public static final String TAG = "AbstractClient";

    public AbstractClient() {
        initSkill();
    }

    /**
     * 初始化skill
     */
    public abstract void initSkill();

    /**
     * 设置公共参数
     *
     * @param params
     */
    public void setParams(HashMap<String, String> params) {
        OkHttpUtils.getInstance().setCommonParams(params);
    }

    /**
     * 添加单个公共参数,都parrams后面填充
     *
     * @param para
     */
    public void addParam(String key,String para) {
        OkHttpUtils.getInstance().addCommonParam(key, para);
    }
}
