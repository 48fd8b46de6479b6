/*
 * Only the wrapper is Serializable; putting it in a Bundle works only when the Map set is itself
 * serializable, as HashMap is.
 */
package com.drarolia.company.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放进 Bundle 的请求参数表：发布职位时余额不足，充值后再提交这些参数
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
