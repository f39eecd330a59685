/*
 * Offers translation through one shared instance that wraps a TranslateSkill and adapts its
 * generic callbacks to OnTranslateListener. The holder class creates the instance. initSkill() has
 * to run before translate(), because translate() uses the skill without a null check, while
 * releaseTranslate() simply does nothing until the skill exists.
 */
package com.lx.cloud.ai.translate;

import com.lx.cloud.ai.AbstractClient;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;

public class TranslateClient extends AbstractClient {

    public ISkill<TranslateRequest, TranslateResult> mTranslateSkill;

    private TranslateClient() {
    }

    public static TranslateClient getInstance() {
        return TranslateClient.SingletonHolder.mInstance;
    }

    @Override
    public void initSkill() {
        // Repeated calls keep the first skill rather than replacing it.
        if (mTranslateSkill == null) {
            mTranslateSkill = new TranslateSkill();
        }
    }

    /**
     * @return void
     * @Description 翻译请求
     */
    public void translate(final TranslateRequest requestParam, final OnTranslateListener listener) {
        // All calls share one skill; each request still answers the listener it was made with.
        mTranslateSkill.inputParam(requestParam);
        // The adapter only forwards results, so a null listener means the result or error is
        // dropped without notice.
        mTranslateSkill.perform(new OnSkillListener<TranslateResult>() {
            @Override
            public void onResponse(TranslateResult response) {
                if (listener == null) return;
                listener.onTranslateResponse(response);
            }

            @Override
            public void onError(String code, String message) {
                if (listener == null) return;
                listener.onTranslateError(code, message);
            }
        });
    }

    /**
     * @return void
     * @Description 释放翻译请求
     */
    public void releaseTranslate() {
        if (mTranslateSkill != null) {
            // The skill cancels by its static tag, so every pending translation stops, not only
            // the latest one.
            mTranslateSkill.cancel();
        }
    }

    public interface OnTranslateListener {
        void onTranslateResponse(TranslateResult response);
        void onTranslateError(String errorCode, String errorMessage);
    }

    public static class SingletonHolder {
        public static TranslateClient mInstance = new TranslateClient();
    }
}
