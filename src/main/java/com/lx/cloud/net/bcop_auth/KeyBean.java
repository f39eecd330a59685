/*
 * Key pair held by SpeechUtility and read by OkHttpRequestBuilder for every request; an empty or
 * null secretKey makes that builder skip the signature header.
 */
package com.lx.cloud.net.bcop_auth;

/**
 * 访问密钥对：accessKey 随每个请求发送，secretKey 只用于签名
 */
public class KeyBean {
    public String accessKey;
    public String secretKey;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
