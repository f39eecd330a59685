/*
 * Queries transcription results for one stream. inputParam stores the stream id, and perform sends
 * a GET with it as the streamId header and passes the parsed RtResult to the listener. Only a
 * response whose state equals the success code reaches onResponse. A null response, any other
 * state, or a network failure goes to onError. cancel stops in-flight queries by their tag.
 */
package com.lx.cloud.ai.ist.rt;

import android.text.TextUtils;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 实时语音转写：查询转写结果
 */
public class RtSkill implements ISkill<String, RtResult> {
    public static final String TAG = "RtSkill";
    public OnSkillListener<RtResult> mListener;
    /**
     * Must be set by inputParam before perform; IstClient passes the same id that the upload used.
     */
    public String mFileUid;

    @Override
    public void inputParam(String streamId) {
        mFileUid = streamId;
    }

    @Override
    public void perform(OnSkillListener<RtResult> listener) {
        mListener = listener;
        // The TAG tag lets cancel() stop this query while it is in flight.
        OkHttpUtils.get().tag(TAG).addHeader("streamId", mFileUid)
                .url(OkHttpConfig.IST_QUERY_RESULT, "get", new HashMap<String, Object>()).build().execute(new GenericsCallback<RtResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mListener == null) {
                    return;
                }
                LogUtils.d(TAG + "onError:" + e.getMessage());
                // Unlike the other errors, the description here is the exception's own message.
                mListener.onError(ErrorCode.NET_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(RtResult response, int id) {
                if (mListener == null) {
                    return;
                }
                if (response == null) {
                    LogUtils.d(TAG + "实时转写response :10001请求返回数据为空");
                    mListener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                } else if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {//请求成功
                    mListener.onResponse(response);
                    LogUtils.d(TAG + "实时实时转写response :" + response.toString());
                } else {
                    LogUtils.d("网关错误码：" + response.getErrorCode() + response.getErrorMessage());
                    mListener.onError(response.getErrorCode(), response.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
