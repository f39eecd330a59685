/*
 * Sends one transcription request to the non-real-time service and reports the outcome to an
 * OnSkillListener. inputParam stores the NrtRequestParam, perform posts it as the body of a tagged
 * request, and cancel drops requests with that tag. A reply is passed on only when its state
 * equals the success code. A network failure, a null reply or any other state becomes a listener
 * error.
 */
package com.lx.cloud.ai.ist.nrt;

import android.text.TextUtils;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import okhttp3.Call;

/**
 * ****************************************************************************
 *
 * @description 请求非实时语音转写服务技能
 *
 *****************************************************************************
 */
public class NrtSkill implements ISkill<NrtRequestParam, NrtResult> {

    public OnSkillListener<NrtResult> mListener;
    public static final String TAG = "NrtSkill";

    /**
     * This is null until inputParam, and perform posts whatever is stored at the time it is
     * called.
     */
    public NrtRequestParam mNrtRequestParam;

    @Override
    public void inputParam(NrtRequestParam nrtRequestParam) {
        mNrtRequestParam = nrtRequestParam;
    }

    @Override
    public void perform(OnSkillListener<NrtResult> listener) {
        mListener = listener;
        OkHttpUtils.postString()
                .tag(TAG)
                .url(OkHttpConfig.IST_NON_REAL_TIME)
                .content(mNrtRequestParam)
                .build()
                .execute(new GenericsCallback<NrtResult>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The listener is null only if perform was given null, and then the
                        // callback is dropped.
                        if (mListener ==null){
                            return;
                        }
                        LogUtils.d(TAG + "onError:" + e.getMessage());
                        mListener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(NrtResult nrtResult, int i) {
                        if (mListener ==null){
                            return;
                        }
                        if (nrtResult == null) {
                            LogUtils.d(TAG + "非实时实时转写response == null:10001请求返回数据为空");
                            mListener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        // A missing or empty state is treated as a gateway error, and the server's
                        // code and message go to the listener as they are.
                        if (!TextUtils.isEmpty(nrtResult.getState()) && nrtResult.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            mListener.onResponse(nrtResult);
                            LogUtils.d(TAG + "非实时实时转写response :" + nrtResult.toString());
                        } else {
                            LogUtils.d("网关错误码：" + nrtResult.getErrorCode()+nrtResult.getErrorMessage());
                            mListener.onError(nrtResult.getErrorCode(), nrtResult.getErrorMessage());
                        }
                    }
                });

    }

    @Override
    public void cancel() {
        // Drops all requests with this tag, while mListener is kept.
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
