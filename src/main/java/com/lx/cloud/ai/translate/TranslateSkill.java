/*
 * Posts the stored translation request to OkHttpConfig.TRANSLATE and passes the parsed
 * TranslateResult, or an error code and message, to the listener given to perform(). inputParam()
 * must come first, because perform() reads only the field it sets. The reply is checked in order:
 * for null, then for a gateway state equal to SUCCESS_CODE, then for a body state code of 0.
 * Failures at each stage map to different error pairs.
 */
package com.lx.cloud.ai.translate;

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
 * @ClassName TranslateSkill
 * @Description 翻译技能的http请求实现
 */
public class TranslateSkill implements ISkill<TranslateRequest, TranslateResult> {
    /**
     * The tag is static, so one cancel() stops every pending request built by this class.
     */
    public static final String TAG = "TranslateSkill";

    public TranslateRequest mRequestParam;
    public OnSkillListener<TranslateResult> mListener;

    @Override
    public void inputParam(TranslateRequest param) {
        // A null param is stored, and then toString() on the log line throws NullPointerException.
        this.mRequestParam = param;
        LogUtils.d(TAG, "中英文翻译请求入参：" + mRequestParam.toString());
    }

    @Override
    public void perform(OnSkillListener<TranslateResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        this.mListener = listener;
        // The request posted is the latest one from inputParam(), and calling perform() again
        // resends it.
        OkHttpUtils
                .postString()
                .tag(TAG)
                .url(OkHttpConfig.TRANSLATE)
                .content(mRequestParam)
                .build()
                .execute(new GenericsCallback<TranslateResult>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures become NET_ERROR with its fixed description, and the
                        // exception message reaches only the log.
                        if (listener == null) return;
                        LogUtils.d(TAG, "onError: " + e.getMessage());
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(TranslateResult response, int id) {
                        if (listener == null) return;

                        if (response == null) {
                            LogUtils.d(TAG + "中英文翻译响应response == null:" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }

                        // For example, a matching gateway state with body code 1 gives DATA_ERROR.
                        // An empty or different gateway state forwards the server's error code and
                        // message instead.
                        if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            LogUtils.d(TAG, "网关状态码：" + response.getState());
                            if (response.getBody() == null || response.getBody().getState() == null ||
                                    response.getBody().getState().getCode() != 0) {
                                LogUtils.d(TAG, "中英文翻译body == null:" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                                listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            } else {
                                LogUtils.d(TAG, "中英文翻译response:" + response.toString());
                                listener.onResponse(response);
                            }
                        } else {
                            // Here the listener runs before the log line, so an exception thrown
                            // from the listener skips this log.
                            listener.onError(response.getErrorCode(), response.getErrorMessage());
                            LogUtils.d(TAG, "网关错误码：" + response.getErrorCode() + response.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
