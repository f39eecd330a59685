/*
 * Runs a voiceprint comparison: inputParam stores the ComparisonRequest, and perform posts it to
 * OkHttpConfig.ISVP_COMPARE and turns the reply into one call on the listener. A transport failure
 * becomes NET_ERROR, a gateway state other than SUCCESS_CODE passes the gateway's code and message
 * through, and a missing body or non-zero body state becomes DATA_ERROR. perform sends whatever
 * request was stored last, so inputParam comes first.
 */
package com.lx.cloud.ai.isvp.skill;

import android.text.TextUtils;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.ai.isvp.request.ComparisonRequest;
import com.lx.cloud.ai.isvp.result.CompareResult;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import okhttp3.Call;

/**
 * 声纹比对接口
 */

public class CompareModelSkill implements ISkill<ComparisonRequest, CompareResult> {

    /**
     * Shared by every instance, so cancel() on any one of them targets the comparison requests of
     * all.
     */
    public static final String TAG = "CompareModelSkill";

    public ComparisonRequest mComparisonRequest;
    public OnSkillListener<CompareResult> mListener;

    @Override
    public void inputParam(ComparisonRequest comparisonRequest) {
        mComparisonRequest = comparisonRequest;
    }

    @Override
    public void perform(OnSkillListener<CompareResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        mListener = listener;
        OkHttpUtils.postString()
                .tag(TAG)
                .url(OkHttpConfig.ISVP_COMPARE)
                .content(mComparisonRequest)
                .build()
                .execute(new GenericsCallback<CompareResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener == null) {
                            return;
                        }
                        LogUtils.d("CompareModelSkill,onError:" + e.getMessage());
                        // All transport failures collapse to the same NET_ERROR pair; the
                        // exception message reaches only the log.
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(CompareResult response, int id) {
                        if (listener == null) {
                            return;
                        }
                        if (response == null) {
                            LogUtils.d(TAG,"声纹比对response==null：10001请求返回数据为空");
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        // Gateway check: an empty state or one not equal to SUCCESS_CODE forwards
                        // the gateway's own error code and message unchanged.
                        if (TextUtils.isEmpty(response.getState()) || !response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            LogUtils.d(TAG + "网关错误码:" + response.getErrorCode() + response.getErrorMessage());
                            listener.onError(response.getErrorCode(), response.getErrorMessage());
                            return;
                        }
                        // Service check: the body and its state must exist with code 0; any other
                        // code, say 3, is reported as DATA_ERROR and the 3 is not passed on.
                        if (response.getBody() == null || response.getBody().getState() == null
                                || response.getBody().getState().getCode() != 0) {
                            LogUtils.d( TAG,"声纹比对body==null:10001请求返回数据为空");
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        //声纹比对成功
                        listener.onResponse(response);
                        // Runs after delivery, so an exception thrown by the listener skips this
                        // log line.
                        LogUtils.d(TAG + "声纹比对response:" + response.toString());
                    }
                });
    }

    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }


}
