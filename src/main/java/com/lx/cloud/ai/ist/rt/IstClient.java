/*
 * Singleton that drives one real-time transcription session. startIstTransfer makes a new stream
 * id and session id and hands an IstRequest to the upload skill, with this client as its listener.
 * Each successful chunk upload reaches onResponse, which turns polling on and resets the poll
 * budget. getIstResult then queries the result skill with the same stream id every DELAY ms and
 * passes each result to the caller's listener. Polling stops when a frame has end flag 1, the
 * empty-result budget runs out, or an error or releaseTransfer clears isNeedRequestResult. Both
 * skills are created in initSkill, and all state is kept in shared public fields.
 */
package com.lx.cloud.ai.ist.rt;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lx.cloud.ai.AbstractClient;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.util.LogUtils;

import java.io.File;
import java.util.UUID;

public class IstClient extends AbstractClient implements OnSkillListener<IstFileResult> {

    public ISkill<String, RtResult> mRtSkill;// 实时转写查询结果
    public ISkill<IstRequest, IstFileResult> mFileUploadSkill;// 实时转写请求
    public CallBack.IstListener mListener;//实时转写回调
    public String mFileId;
    public static final String TAG = "IstClient";
    /**
     * Budget of empty polls: it is reset to 50 on each successful chunk and is lowered only when a
     * poll returns no frames. At DELAY 200 this ends the chain after 50 empty polls in a row, at
     * least ten seconds with no new frames.
     */
    public int requestCount=50;
    /**
     * Milliseconds, as postDelayed takes them.
     */
    public static final int DELAY=200;
    public String mLanguage;
    /**
     * Last frame of the latest non-empty result; its end flag decides whether polling goes on.
     */
    public RtResult.BodyBean.FrameResult frameResult;
    public boolean isNeedRequestResult =false;//是否需要继续请求实时转写的结果
    /**
     * Session id sent with the upload and reported with every error passed to the listener.
     */
    public String mIstSid;
    /**
     * Holder idiom: the instance is built when the holder class is first loaded, such as on the
     * first getSingleHolder call.
     */
    public static class SingleHolder{
        public static IstClient mInstance = new IstClient();
    }

    private IstClient() {
    }

    public static IstClient getSingleHolder(){
        return SingleHolder.mInstance;
    }

    private void fileUpLoad(IstRequest bean, OnSkillListener<IstFileResult> listener){
        mFileUploadSkill.inputParam(bean);
        mFileUploadSkill.perform(listener);
    }

    /**
     * 获取实时转写结果
     */
    private void getIstResult(){
        // A poll scheduled before releaseTransfer or an error still fires after its delay; this
        // return drops it.
        if(!isNeedRequestResult){
            return ;
        }
        Log.d("----------","查询结果=====================");
        mRtSkill.inputParam(mFileId);
        mRtSkill.perform(new OnSkillListener<RtResult>() {
            @Override
            public void onResponse(RtResult result) {
                if (mListener == null) {
                    return;
                }
                // A result with no body or no frame list goes to onIstError, and since nothing is
                // scheduled the chain ends.
                if(result.getBody() != null && result.getBody().getFrameResults() != null){
                    Log.d("----------","结果===="+result.toString());
                    mListener.onIstResponse(result);
                    // No new frames: spend one unit of budget and try again, e.g. requestCount 1
                    // becomes 0 and startRequestResult then stops.
                    if(result.getBody().getFrameResults().size()==0){
                        requestCount--;
                        startRequestResult();
                    }else{
                        // Only the last frame's end flag is checked, e.g. of three frames only the
                        // third one's flag counts.
                        int endFlagIndex = result.getBody().getFrameResults().size()-1;
                         frameResult =  result.getBody().getFrameResults().get(endFlagIndex);
                        if(frameResult.getEndFlag() == 1){//最后一帧
                            isNeedRequestResult=false;
                            Log.d("----------","-----------end----------");
                        }else{
                            // Frames arrived but none is final, so poll again without spending
                            // budget.
                            startRequestResult();
                        }
                    }
                }else{
                    mListener.onIstError(result.getErrorCode(),result.getErrorMessage(),mIstSid);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The chain ends here, so the next successful chunk starts a new one.
                isNeedRequestResult = false;
                if (mListener == null) {
                    return;
                }
                mListener.onIstError(errorCode,errorMessage,mIstSid);
            }
        });
    }

    private void startRequestResult() {
        // Returns with no callback, so a chain that used up its budget ends silently until the
        // next chunk resets it.
        if (requestCount <= 0 || !isNeedRequestResult) return;
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        new Handler().postDelayed(this::getIstResult, DELAY);
    }

    @Override
    public void initSkill() {
        // Only missing skills are created, so repeated calls reuse the existing ones.
        if(mFileUploadSkill == null){
            mFileUploadSkill = new IstFileUploadSkill();
        }
        if(mRtSkill == null){
            mRtSkill = new RtSkill();
        }
    }

    /**
     * 实时语音转写请求
     */
    public void startIstTransfer(File file, SessionBean params, CallBack.IstListener listener){
        // Sent as the streamId header on both upload and query, which ties the polled results to
        // this upload.
        mFileId = UUID.randomUUID().toString();
        LogUtils.d(TAG,"实时转写文件的唯一标识："+mFileId);
        this.mListener = listener;
        // Without a language in params, the one from the previous session stays in mLanguage.
        if(params != null && !TextUtils.isEmpty(params.getLanguage())){
            mLanguage = params.getLanguage();
        }
        IstRequest bean = new IstRequest(params,file,mLanguage,mFileId);
        mIstSid = UUID.randomUUID().toString();
        bean.setSid(mIstSid);
        // With this as the listener, each successful chunk comes to onResponse below.
        fileUpLoad(bean,this);
    }

    @Override
    public void onResponse(IstFileResult result) {
        // Runs once per successful chunk, so polling starts after the first chunk and the budget
        // refreshes each time; a chain that is still running serves the later chunks too.
        boolean polling = isNeedRequestResult && requestCount > 0;
        isNeedRequestResult =true;
        requestCount=50;
        Log.d("----------","-----------分片onResponse----------");
        // E.g. after a chain ended with requestCount 0, polling is false here and a new chain
        // starts. While one is running, no second chain is started.
        if (!polling) {
            startRequestResult();
        }
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // Upload errors are dropped when no listener is set.
        if (mListener == null) {
            return;
        }
        mListener.onIstError(errorCode,errorMessage,mIstSid);
    }

    /**
     * 取消请求
     */
    public void releaseTransfer() {
        if(mFileUploadSkill != null){
            mFileUploadSkill.cancel();
        }

        if(mRtSkill !=null){
            mRtSkill.cancel();
            // Clearing the flag makes any poll already scheduled return early in getIstResult.
            isNeedRequestResult=false;
        }
    }
}
