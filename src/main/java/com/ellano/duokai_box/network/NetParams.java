package com.ellano.duokai_box.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入顺序排列
 */
public class NetParams {
    final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public NetParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
