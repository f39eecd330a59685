/*
 * Asks the service for the dictation result of one stream and passes it to an OnSkillListener.
 * inputParam must come first: it stores the stream id, which perform sends as the streamId header
 * of a tagged GET request, and cancel drops in-flight requests by that tag. In the callback,
 * network failures, empty replies and gateway errors become listener errors. A result is passed on
 * only when its state equals the success code and its body holds frame results.
 */
package com.lx.cloud.ai.iat;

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
 * ****************************************************************************
 *
 * @description 在线语音听写，请求返回技能
 *
 *****************************************************************************
 */
public class IatSkill implements ISkill<String, IatResult> {
    /**
     * The stream id from inputParam, which perform sends as the streamId header.
     */
    public String mFileUid;

    public OnSkillListener<IatResult> mListener;
    public static final String TAG = "IatSkill";

    @Override
    public void inputParam(String streamId) {
        mFileUid = streamId;
        LogUtils.d(TAG, "在线语音听写查询结果的入参streamId：" + mFileUid);

    }

    @Override
    public void perform(OnSkillListener<IatResult> listener) {
        mListener = listener;

        // The tag lets cancel drop this request through cancelTag, and the query map given to url
        // is empty.
        OkHttpUtils.get()
                .tag(TAG)
                .addHeader("streamId", mFileUid)
                .url(OkHttpConfig.IAT_QUERY_RESULT, "get", new HashMap<String, Object>())
                .build()
                .execute(new GenericsCallback<IatResult>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The listener is null only if perform was given null, and then the reply
                        // is dropped.
                        if (mListener == null){
                            return;
                        }
                        LogUtils.d(TAG, "onError: " + e.getMessage());
                        mListener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(IatResult iatResult, int i) {
                        if (mListener == null){
                            return;
                        }
                        if (iatResult == null) {
                            LogUtils.d(TAG + "在线语音听写结果响应response == null:10001请求返回数据为空");
                            mListener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        // A null or empty state counts as failure, and the server's own error code
                        // and message go to the listener.
                        if (!TextUtils.isEmpty(iatResult.getState()) && iatResult.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            // A success state with no body or no frame results is reported as a
                            // data error rather than passed on.
                            if (iatResult.getBody()== null || iatResult.getBody().getFrameResults() == null){
                                LogUtils.d(TAG + "在线语音听写结果响应内body== null:10001请求返回数据为空");
                                mListener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                                return;
                            }
                            mListener.onResponse(iatResult);
                            LogUtils.d(TAG + "在线语音听写结果响应response:" + iatResult.toString());
                        } else {
                            mListener.onError(iatResult.getErrorCode(), iatResult.getErrorMessage());
                            LogUtils.d("网关错误码：" + iatResult.getErrorCode() + iatResult.getErrorMessage());
                        }

                    }
                });
    }

    @Override
    public void cancel() {
        // Drops every request with this class's tag, while mListener is left as it is.
        OkHttpUtils.getInstance().cancelTag(TAG);
        LogUtils.d(TAG, "取消查询听写请求结果：IatSkill");
    }
}
