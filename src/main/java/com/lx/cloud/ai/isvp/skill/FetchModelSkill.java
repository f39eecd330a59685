/*
 * Extracts a voiceprint: inputParam stores the FetchRequest, and perform posts it to
 * OkHttpConfig.ISVP_FETCH and answers the listener once per reply. A transport failure gives
 * NET_ERROR, a gateway state other than SUCCESS_CODE gives the gateway's own code and message, and
 * a missing body or a body state code other than 0 gives DATA_ERROR. Only a result clearing all of
 * these reaches onResponse.
 */
package com.lx.cloud.ai.isvp.skill;

import android.text.TextUtils;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.ai.isvp.request.FetchRequest;
import com.lx.cloud.ai.isvp.result.FetchResult;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import okhttp3.Call;

/**
 * 声纹提取接口
 */

public class FetchModelSkill implements ISkill<FetchRequest, FetchResult> {

    /**
     * One tag for every instance, so cancel() here also targets fetches started by other
     * FetchModelSkill objects.
     */
    public static final String TAG = "FetchModelSkill";

    /**
     * perform sends whatever inputParam stored last, so a second inputParam changes what the next
     * perform posts.
     */
    public FetchRequest mFetchRequest;
    public OnSkillListener<FetchResult> mListener;

    @Override
    public void inputParam(FetchRequest fetchRequest) {
        mFetchRequest = fetchRequest;
    }

    @Override
    public void perform(OnSkillListener<FetchResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        mListener = listener;
        OkHttpUtils.postString()
                .tag(TAG)
                .url(OkHttpConfig.ISVP_FETCH)
                .content(mFetchRequest)
                .build()
                .execute(new GenericsCallback<FetchResult>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Without a listener the outcome is dropped, though the request still ran.
                        if (listener == null) {
                            return;
                        }
                        LogUtils.d(TAG + ",onError:" + e.getMessage());
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(FetchResult response, int id) {
                        if (listener == null) {
                            return;
                        }
                        if (response == null) {
                            LogUtils.d(TAG,"声纹提取response==null：10001请求返回数据为空");
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        // TextUtils.isEmpty catches both a null and an empty state before equals
                        // compares it with SUCCESS_CODE.
                        if (TextUtils.isEmpty(response.getState()) || !response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            LogUtils.d(TAG + "网关错误码:" + response.getErrorCode() + response.getErrorMessage());
                            listener.onError(response.getErrorCode(),response.getErrorMessage());
                            return;
                        }
                        // The checks short-circuit left to right, so getCode() is reached only
                        // once body and state are known non-null; a code such as 2 becomes
                        // DATA_ERROR.
                        if (response.getBody() == null || response.getBody().getState() == null
                                || response.getBody().getState().getCode() != 0) {
                            LogUtils.d( TAG,"声纹提取body==null:10001请求返回数据为空");
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        //请求成功
                        listener.onResponse(response);
                        LogUtils.d(TAG + "声纹提取response:" + response.toString());
                    }
                });
    }

    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

}
