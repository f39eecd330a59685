/*
 * Single process-wide store for the access and secret keys: init writes both into one KeyBean and
 * getKey returns that same object, so a later init changes what earlier callers hold.
 */
package com.lx.cloud.ai;

import com.lx.cloud.net.bcop_auth.KeyBean;

public class SpeechUtility {
    public KeyBean mKeyBean = new KeyBean();

    private SpeechUtility() {
    }

    public static SpeechUtility getInstance() {
        return SpeechUtility.SingletonHolder.mInstance;
    }

    public void init(String accesskey,String secretkey) {
        this.mKeyBean.setAccessKey(accesskey);
        this.mKeyBean.setSecretKey(secretkey);
    }

    public KeyBean getKey(){
        return this.mKeyBean;
    }


    public static class SingletonHolder {
        public static SpeechUtility mInstance = new SpeechUtility();
    }
}
