/*
 * Creates a voiceprint library: inputParam logs and stores the CreateDbRequest, then perform posts
 * it to OkHttpConfig.ISVP_CREATE and reports the reply to the listener. The reply passes three
 * checks in order: a parsed result, a gateway state equal to SUCCESS_CODE, and a body state with
 * code 0; the first check that fails decides the error. Only a reply clearing all three reaches
 * onResponse.
 */
package com.lx.cloud.ai.isvp.skill;

import android.text.TextUtils;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.ai.isvp.request.CreateDbRequest;
import com.lx.cloud.ai.isvp.result.CreateDbResult;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import okhttp3.Call;

/**
 * 创建声纹库
 */

public class CreateDbSkill implements ISkill<CreateDbRequest, CreateDbResult> {

    /**
     * Every instance tags its calls with this constant, so cancel() also reaches requests started
     * by other CreateDbSkill objects.
     */
    public static final String TAG = "CreateDbSkill";

    public CreateDbRequest mRequest;
    public OnSkillListener<CreateDbResult> mListener;

    @Override
    public void inputParam(CreateDbRequest request) {
        mRequest = request;
        // Calls toString on the stored request, so passing null throws NullPointerException right
        // after the field is set.
        LogUtils.d(TAG, "创建声纹目标库请求入参:" + mRequest.toString());
    }

    @Override
    public void perform(OnSkillListener<CreateDbResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        mListener = listener;
        OkHttpUtils.postString()
                .tag(TAG)
                .url(OkHttpConfig.ISVP_CREATE)
                .content(mRequest)
                .build()
                .execute(new GenericsCallback<CreateDbResult>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (null == listener) {
                            return;
                        }
                        LogUtils.d(TAG + "onError:" + e.getMessage());
                        // Any transport exception, whatever its kind, is reported as the fixed
                        // NET_ERROR code and description.
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(CreateDbResult response, int id) {
                        if (listener == null) {
                            return;
                        }
                        // No parsed result at all counts as a data error with code DATA_ERROR.
                        if (response == null) {
                            LogUtils.d(TAG,"创建声纹目标库response == null:10001请求返回数据为空");
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        // The listener hears the gateway's code and message before this branch
                        // writes its log line.
                        if (TextUtils.isEmpty(response.getState()) || !response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            listener.onError(response.getErrorCode(), response.getErrorMessage());
                            LogUtils.d(TAG,"网关错误码："+response.getErrorCode()+response.getErrorMessage());
                            return;
                        }
                        // A body without state, or with a state code other than 0, is folded into
                        // DATA_ERROR; the service's own code is dropped.
                        if (response.getBody() == null || response.getBody().getState() == null
                                || response.getBody().getState().getCode() != 0) {
                            LogUtils.d(TAG,"创建声纹目标库body == null:10001请求返回数据为空");
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        //创建声纹库成功
                        listener.onResponse(response);
                        LogUtils.d(TAG,"创建声纹目标库response："+response.toString());

                    }
                });
    }

    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
