/*
 * Posts the stored verification request to OkHttpConfig.ISVP_VERIFY and delivers either the parsed
 * VerifyResult or an error pair to the listener given to perform(). inputParam() has to come
 * first, since perform() reads only the field it sets. A reply counts as success only when it is
 * non-null, its gateway state matches SUCCESS_CODE and its body state code is 0, and every other
 * case becomes an onError call.
 */
package com.lx.cloud.ai.isvp.skill;

import android.text.TextUtils;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.ai.isvp.request.VerifyRequest;
import com.lx.cloud.ai.isvp.result.VerifyResult;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import okhttp3.Call;

/**
 * @ClassName VerifyModelSkill
 * @Description 声纹确认
 */
public class VerifyModelSkill implements ISkill<VerifyRequest, VerifyResult> {
    /**
     * Because the tag is static, cancel() stops all pending verify calls from every instance of
     * this class.
     */
    public static final String TAG = "VerifyModelSkill";

    public VerifyRequest mVerifyRequest;
    public OnSkillListener<VerifyResult> mListener;

    @Override
    public void inputParam(VerifyRequest param) {
        // The param is stored without any check, so a null value reaches content() only when
        // perform() runs.
        this.mVerifyRequest = param;
    }

    @Override
    public void perform(OnSkillListener<VerifyResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        this.mListener = listener;
        // The request is the one from the latest inputParam(), and a second perform() without a
        // new input posts it again.
        OkHttpUtils
                .postString()
                .tag(TAG)
                .url(OkHttpConfig.ISVP_VERIFY)
                .content(mVerifyRequest)
                .build()
                .execute(new GenericsCallback<VerifyResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures below the HTTP reply level are reported as NET_ERROR, and the
                        // exception text is only logged.
                        if (listener == null) return;
                        LogUtils.d(TAG + ",onError:" + e.getMessage());
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(VerifyResult response, int id) {
                        if (listener == null) return;

                        if (response == null) {
                            LogUtils.d(TAG, "声纹认证response==null：" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }

                        // The gateway state is tested before the body. For example, a matching
                        // gateway state with body code 2 produces DATA_ERROR, while a non-matching
                        // or empty state forwards the server's error code and message.
                        if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            if (response.getBody() == null || response.getBody().getState() == null
                                    || response.getBody().getState().getCode() != 0) {
                                LogUtils.d(TAG, "声纹认证body==null:" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                                listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            } else {
                                listener.onResponse(response);
                                LogUtils.d(TAG + "声纹认证response:" + response.toString());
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
