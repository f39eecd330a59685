/*
 * Submits a voice entry: inputParam stores the EnterModelRequest and perform posts it to
 * OkHttpConfig.ISVP_ENTER_MODEL. A transport failure becomes NET_ERROR and a missing result
 * DATA_ERROR; any other parsed result goes to the listener unchecked, so the listener must read
 * the gateway state and body itself.
 */
package com.lx.cloud.ai.isvp.skill;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.ai.isvp.request.EnterModelRequest;
import com.lx.cloud.ai.isvp.result.EnterModelResult;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import okhttp3.Call;

/**
 * 音色录入
 */

public class EnterModelSkill implements ISkill<EnterModelRequest, EnterModelResult> {

    /**
     * Shared tag for all instances; cancel() passes it to OkHttpUtils to drop every pending entry
     * request.
     */
    public static final String TAG = "EnterModelSkill";

    /**
     * Read when perform builds the call, so it must be set through inputParam beforehand.
     */
    public EnterModelRequest mEnterModelRequest;
    public OnSkillListener<EnterModelResult> mListener;

    @Override
    public void inputParam(EnterModelRequest enterModelRequest) {
        mEnterModelRequest = enterModelRequest;
    }

    @Override
    public void perform(OnSkillListener<EnterModelResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        mListener = listener;
        OkHttpUtils.postString()
                .tag(TAG)
                .url(OkHttpConfig.ISVP_ENTER_MODEL)
                .content(mEnterModelRequest)
                .build()
                .execute(new GenericsCallback<EnterModelResult>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener == null) {
                            return;
                        }
                        LogUtils.d(TAG + ",onError:" + e.getMessage());
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(EnterModelResult response, int id) {
                        if (listener == null) {
                            return;
                        }
                        // Only a null result is rejected here; with no gateway or body check, a
                        // failing state still reaches onResponse.
                        if (response == null) {
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        // The result is logged before delivery, so the log line appears even if
                        // the listener throws.
                        LogUtils.d(TAG + ",onResponse:" + response.toString());
                        listener.onResponse(response);
                    }
                });
    }

    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }


}
