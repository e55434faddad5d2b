package com.ellano.duokai_box.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RequestUtil {

    /**
     * 把参数拼接到地址后面，值做URL编码，null 记为空串
     */
    public static String buildUrl(String base, NetParams params) {
        StringBuilder sb = new StringBuilder(base);
        char sep = base.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, Object> entry : params.params.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=');
            sb.append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            sep = '&';
        }
        return sb.toString();
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
