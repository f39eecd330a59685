/*
 * Registers a voiceprint again: inputParam logs and stores the RegisterRequest, and perform posts
 * it to OkHttpConfig.ISVP_REREGISTER, mapping the reply to one listener call. A transport failure
 * maps to NET_ERROR, a gateway state other than SUCCESS_CODE to the gateway's code and message,
 * and a missing body or non-zero body state to DATA_ERROR. Only a reply that clears every check
 * reaches onResponse.
 */
package com.lx.cloud.ai.isvp.skill;

import android.text.TextUtils;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.ai.isvp.request.RegisterRequest;
import com.lx.cloud.ai.isvp.result.RegisterResult;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import okhttp3.Call;

/**
 * 声纹重新注册
 */

public class ReRegisterModelSkill implements ISkill<RegisterRequest, RegisterResult> {

    /**
     * Every instance tags requests with this constant, so cancel() affects re-registrations
     * started by any instance.
     */
    public static final String TAG = "ReRegisterModelSkill";

    public RegisterRequest mRegisterRequest;
    public OnSkillListener<RegisterResult> mListener;

    @Override
    public void inputParam(RegisterRequest registerRequest) {
        mRegisterRequest = registerRequest;
        // toString runs on the stored request, so a null argument throws NullPointerException
        // after the field is set.
        LogUtils.d(TAG, "声纹重新注册入参：" + mRegisterRequest.toString());
    }

    @Override
    public void perform(OnSkillListener<RegisterResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        mListener = listener;
        // The body is the stored RegisterRequest; GenericsCallback hands the reply back already
        // typed as a RegisterResult.
        OkHttpUtils.postString()
                .tag(TAG)
                .url(OkHttpConfig.ISVP_REREGISTER)
                .content(mRegisterRequest)
                .build()
                .execute(new GenericsCallback<RegisterResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener == null) {
                            return;
                        }
                        LogUtils.d(TAG + "onError :" + e.getMessage());
                        // Every transport exception maps to the same NET_ERROR pair, with its
                        // message kept only in the log.
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(RegisterResult response, int id) {
                        if (listener == null) {
                            return;
                        }
                        if (response == null) {
                            LogUtils.d(TAG,"声纹重新注册response==null:10001请求返回数据为空");
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        // A gateway state that is null, empty or different from SUCCESS_CODE
                        // forwards the gateway's error code and message unchanged.
                        if (TextUtils.isEmpty(response.getState()) || !response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            LogUtils.d(TAG + "网关错误码:" + response.getErrorCode() + response.getErrorMessage());
                            listener.onError(response.getErrorCode(), response.getErrorMessage());
                            return;
                        }
                        // Even with gateway success, the body and its state must be present with
                        // code 0; for example, code 1 ends here as DATA_ERROR.
                        if (response.getBody() == null || response.getBody().getState() == null
                                || response.getBody().getState().getCode() != 0) {
                            LogUtils.d( TAG,"声纹重新注册body==null:10001请求返回数据为空");
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        //声纹重新注册成功
                        listener.onResponse(response);
                        LogUtils.d(TAG + "声纹重新注册response:" + response.toString());

                    }
                });
    }


    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
