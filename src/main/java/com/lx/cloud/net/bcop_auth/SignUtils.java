/*
 * Computes the request signature with the platform Mac and android.util.Base64.
 * OkHttpRequestBuilder calls sign with the HTTP method, the encoded URL path and the same
 * timestamp it sends in a header, and then sends the result under HEADER_SIGNATURE.
 */
package com.lx.cloud.net.bcop_auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：HMAC-SHA256(secretKey, method + "\n" + path + "\n" + timestamp)，Base64 编码
 */
public class SignUtils {
    /**
     * These three header names are set last in OkHttpRequestBuilder, so common or per-request
     * headers with these names are overwritten.
     */
    public static final String HEADER_ACCESS_KEY = "accessKey";
    public static final String HEADER_TIMESTAMP = "timestamp";
    public static final String HEADER_SIGNATURE = "signature";

    public static String sign(String secretKey, String method, String path, String timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The path only, with no host and no query, so GET query parameters are not covered by
            // the signature; method POST, path /translate and timestamp t give the signed text
            // POST\n/translate\nt.
            byte[] digest = mac.doFinal((method + "\n" + path + "\n" + timestamp).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the value on one line, as a header value requires.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a null secretKey, comes out as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
