/*
 * Posts the request object stored by inputParam() to the OkHttpConfig.ISVP_REGISTER endpoint and
 * turns the typed reply into OnSkillListener callbacks, so inputParam() must run before perform().
 * The reply goes through three checks in order: a null reply, then the gateway state, then the
 * body's own state code. Only a reply that passes all three reaches onResponse(), and cancel()
 * drops pending calls by the class tag.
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
 * @ClassName RegisterModelSkill
 * @Description 声纹注册功能实现
 */
public class RegisterModelSkill implements ISkill<RegisterRequest, RegisterResult> {
    /**
     * The tag is static, so cancel() on any instance cancels every pending request built by this
     * class, not just this instance's.
     */
    public static final String TAG = "RegisterModelSkill";

    public RegisterRequest mRegisterRequest;
    public OnSkillListener<RegisterResult> mListener;

    @Override
    public void inputParam(RegisterRequest param) {
        // A null param is stored, and then the toString() call below throws NullPointerException.
        this.mRegisterRequest = param;
        LogUtils.d(TAG, "声纹注册入参：" + mRegisterRequest.toString());
    }

    @Override
    public void perform(final OnSkillListener<RegisterResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        this.mListener = listener;
        // This sends whatever inputParam() last stored, so calling perform() twice without a new
        // inputParam() posts the same request again.
        OkHttpUtils
                .postString()
                .tag(TAG)
                .url(OkHttpConfig.ISVP_REGISTER)
                .content(mRegisterRequest)
                .build()
                .execute(new GenericsCallback<RegisterResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures always surface as NET_ERROR with its fixed
                        // description, and the exception text goes only to the log.
                        if (listener == null) return;
                        LogUtils.d(TAG + "onError :" + e.getMessage());
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(RegisterResult response, int id) {
                        if (listener == null) return;

                        if (response == null) {
                            LogUtils.d(TAG, "声纹注册response==null:" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }

                        // Success needs a non-empty gateway state equal to SUCCESS_CODE and then a
                        // body state code of 0. For example, a matching gateway state with body
                        // code 3 yields DATA_ERROR, while any other gateway state passes the
                        // server's own error code and message on unchanged.
                        if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            if (response.getBody() == null || response.getBody().getState() == null
                                    || response.getBody().getState().getCode() != 0) {
                                LogUtils.d(TAG, "声纹注册body==null:" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                                listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            } else {
                                listener.onResponse(response);
                                LogUtils.d(TAG + "声纹注册response:" + response.toString());
                            }
                        } else {
                            LogUtils.d(TAG + "网关错误码:" + response.getErrorCode() + response.getErrorMessage());
                            listener.onError(response.getErrorCode(), response.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
