/*
 * Optional extras for creating a database; tags is a HashMap whose values may be of any type, and
 * it stays null unless set.
 */
package com.lx.cloud.ai.isvp.request;

import java.util.HashMap;

/**
 * 创建声纹库的扩展参数：描述与字段标注
 */
public class ExtendParam {
    public String desc;
    public HashMap<String, Object> tags;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public HashMap<String, Object> getTags() {
        return tags;
    }

    public void setTags(HashMap<String, Object> tags) {
        this.tags = tags;
    }
}
