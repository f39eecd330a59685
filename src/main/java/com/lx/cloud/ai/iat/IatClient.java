/*
 * Drives dictation of one recording as a singleton: startListening hands the file to the upload
 * skill with this client as listener, and each accepted chunk starts or refreshes a polling chain
 * that asks the result skill for text every 200 ms. Polling state lives in isNeedRequestResult and
 * requestCount, shared by the upload callbacks and the poll loop. The chain ends on a frame
 * flagged as last, on a poll error, when empty polls exhaust the budget, or after releaseIat.
 */
package com.lx.cloud.ai.iat;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lx.cloud.ai.AbstractClient;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.util.LogUtils;

import java.io.File;
import java.util.UUID;

/**
 * 语音听写客户端
 */
public class IatClient extends AbstractClient implements OnSkillListener<IatFileResult> {

    public static final String TAG = "IatClient";

    public static final int DELAY = 200;
    public CallBack.IatListen mListener;
    public ISkill<IatRequest, IatFileResult> mFileUploadSkill;
    public ISkill<String, IatResult> mIatSkill;
    public String mIatSid;
    public String mLanguage;
    public String mFileId;

    /**
     * Budget of empty polls left in the current chain; each poll with no frames spends one and
     * every accepted chunk resets it, so 50 empty polls 200 ms apart stop polling after about 10
     * seconds plus request time.
     */
    public int requestCount = 50;
    public boolean isNeedRequestResult = false;
    public IatResult.BodyBean.FrameResult frameResult;


    private IatClient() {
    }

    public static IatClient getInstance() {
        return IatClient.SingleHolder.mInstance;
    }

    public static class SingleHolder {
        public static IatClient mInstance = new IatClient();
    }

    private void fileUpLoad(IatRequest request, OnSkillListener<IatFileResult> listener) {
        mFileUploadSkill.inputParam(request);
        mFileUploadSkill.perform(listener);
    }


    private void getIatResult(){
        if (!isNeedRequestResult){
            return;
        }
        mIatSkill.inputParam(mFileId);
        mIatSkill.perform(new OnSkillListener<IatResult>() {
            @Override
            public void onResponse(IatResult response) {
                if (mListener == null) {
                    return;
                }
                if (response.getBody() == null
                        || response.getBody().getFrameResults() == null) {
                    mListener.onIatError(response.getErrorCode(), response.getErrorMessage(),mIatSid);
                    return;
                }
                mListener.onIatResponse(response);

                // Empty frame lists spend the budget, while responses with frames keep polling
                // without spending it.
                if (response.getBody().getFrameResults().size() == 0){
                    requestCount--;
                 startRequestResult();
                    return;
                }
                int position = response.getBody().getFrameResults().size()-1;
                frameResult = response.getBody().getFrameResults().get(position);
                if (frameResult.getEndFlag()==1){//最后一帧数据 不再请求
                    isNeedRequestResult = false;
                    Log.d("----------","-----------end----------");
                }else { //未获取到最后一帧数据
                    startRequestResult();
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The chain ends here, so the next successful chunk starts a new one.
                isNeedRequestResult = false;
                if (mListener == null) {
                    return;
                }
                mListener.onIatError(errorCode, errorMessage,mIatSid);
            }
        });
    }


    private void startRequestResult(){
        if (requestCount > 0 && isNeedRequestResult){
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the flag is checked again when the delayed poll fires.
            new Handler().postDelayed(() -> getIatResult(), DELAY);
        }
    }

    @Override
    public void initSkill() {
        // Runs from the AbstractClient constructor, before IatClient's field initializers; these
        // assignments survive only because the two skill fields have no initializers of their own.
        if (mFileUploadSkill == null) {
            mFileUploadSkill = new IatFileUploadSkill();
        }
        if (mIatSkill == null){
            mIatSkill = new IatSkill();
        }
    }


    public void startListening(File path, SessionBean sessionBean, CallBack.IatListen listener) {
        mFileId = UUID.randomUUID().toString();
        LogUtils.d(TAG+"语音听写文件的唯一标识sid:"+mFileId);
        this.mListener = listener;
        // Without a language in the session, the language from an earlier call is reused.
        if (sessionBean != null && !TextUtils.isEmpty(sessionBean.getLanguage())) {
            mLanguage = sessionBean.getLanguage();
        }
        IatRequest request = new IatRequest(sessionBean, path, mLanguage, mFileId);
        // A second random id, set as the request's sid and passed back in every error report.
        mIatSid = UUID.randomUUID().toString();
        request.setSid(mIatSid);
        fileUpLoad(request, this);
    }


    @Override
    public void onResponse(IatFileResult response) {
        // Runs after every successful chunk, so the budget resets to 50. A poll is scheduled only
        // when no polling chain is running, so one chain serves all chunks of a recording.
        boolean polling = isNeedRequestResult && requestCount > 0;
        isNeedRequestResult = true;
        requestCount = 50;
        if (!polling) {
            startRequestResult();
        }
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        if (mListener == null) {
            return;
        }
        mListener.onIatError(errorCode, errorMessage,mIatSid);
    }

    public void releaseIat(){
        Log.d("iat","==============");
            if (mFileUploadSkill != null) {
                mFileUploadSkill.cancel();
            }
            if (mIatSkill != null){
                mIatSkill.cancel();
                // A poll already posted sees the cleared flag and returns without requesting.
                isNeedRequestResult = false;
            }
    }

}
