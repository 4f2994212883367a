/*
 * Turns a bean into JSON text with fastjson, which reads it through its getters.
 */
package com.pelbelia.common.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String getBeanToJson(Object bean) {
        return JSON.toJSONString(bean);
    }
}
