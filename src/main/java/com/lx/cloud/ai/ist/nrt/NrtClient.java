/*
 * Runs a non-real-time transcription in two steps: it uploads the file, then asks the service to
 * transcribe it. A single instance, reached through getInstance, acts as FileUploadSkill's
 * listener. When an upload result with a file_url arrives, it builds an NrtRequestParam with a
 * fresh UUID and hands it to NrtSkill, whose result or error goes to the caller's
 * OnNrTransferListener. initSkill must run before startTransfer, because the skills are created
 * only there, and releaseNTransfer cancels both.
 */
package com.lx.cloud.ai.ist.nrt;

import android.text.TextUtils;

import com.lx.cloud.ai.AbstractClient;
import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;

import java.io.File;
import java.util.UUID;

/**
 * ****************************************************************************
 *
 * @description 非实时语音转写
 *
 *****************************************************************************
 */
public class NrtClient extends AbstractClient implements OnSkillListener<FileResult> {
    public static final String TAG = "NrtClient";

    private NrtClient() {
    }

    public static class SingleHolder {
        public static NrtClient mInstance = new NrtClient();
    }

    public static NrtClient getInstance() {
        return SingleHolder.mInstance;
    }

    /**
     * This stays null until initSkill runs.
     */
    public ISkill<File, FileResult> mFileUploadSkill;

    public ISkill<NrtRequestParam, NrtResult> mNrtSkill;

    public String mUri;

    public String mLanguage;

    public String callbackUrl;

    public NrtParams mNrtParam;

    /**
     * Only one listener is held, so a second startTransfer replaces it for any transfer still
     * running.
     */
    public OnNrTransferListener mListener;

    @Override
    public void initSkill() {
        // Each skill is created only once, so repeat calls keep the same instances and their
        // state.
        if (mFileUploadSkill == null) {
            mFileUploadSkill = new FileUploadSkill();
        }
        if (mNrtSkill == null) {
            mNrtSkill = new NrtSkill();
        }
    }

    /**
     * 开始非实时语音转写
     */
    public void startTransfer(File file, NrtParams nrtParams, OnNrTransferListener listener) {
        mListener = listener;
        mNrtParam = nrtParams;
        // Passing this client makes upload results come back to its own onResponse and onError,
        // not straight to the caller.
        fileUpload(file, this);

    }

    /**
     * 上传文件
     */
    private void fileUpload(File file, OnSkillListener<FileResult> listener) {
        mFileUploadSkill.inputParam(file);
        mFileUploadSkill.perform(listener);
    }

    /**
     * 关闭非实时语音转写
     */
    public void releaseNTransfer() {
        if (mFileUploadSkill != null) {
            mFileUploadSkill.cancel();
        }
        if (mNrtSkill != null) {
            mNrtSkill.cancel();
        }
    }

    @Override
    public void onResponse(FileResult result) {
        // A null upload result is reported to the caller as a network error.
        if (result == null) {
            mListener.onNrTransferError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
            return;
        }
        // A result without a file_url, such as the answer to a cancel, is ignored, so no transfer
        // starts and no callback fires. callbackUrl and mLanguage keep their values from an
        // earlier transfer when the new params leave them empty.
        if (result.getBody() != null && !TextUtils.isEmpty(result.getBody().getFile_url())) {
            mUri = result.getBody().getFile_url();
            NrtRequestParam.AudioBean audioBean = new NrtRequestParam.AudioBean();
            audioBean.setUri(mUri);
            if (mNrtParam != null) {
                if (!TextUtils.isEmpty(mNrtParam.getCallback())) {
                    callbackUrl = mNrtParam.getCallback();
                }
                if (!TextUtils.isEmpty(mNrtParam.getLanguage())) {
                    mLanguage = mNrtParam.getLanguage();
                }
            }

            // Each transcription request gets a new random UUID as its first argument.
            NrtRequestParam nrtRequestParam = new NrtRequestParam(UUID.randomUUID().toString(), audioBean, callbackUrl, mLanguage);
            mNrtSkill.inputParam(nrtRequestParam);
            mNrtSkill.perform(new OnSkillListener<NrtResult>() {
                @Override
                public void onResponse(NrtResult nrtResult) {
                    // A null transcription result is dropped without calling the listener.
                    if (nrtResult!=null) {
                        mListener.onNrTransferResponse(nrtResult);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    mListener.onNrTransferError(errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Upload errors go straight to the caller, including a network failure of the cancel
        // request.
        mListener.onNrTransferError(errorCode, errorMsg);
    }


    /**
     * 非实时语音转写回调接口
     */
    public interface OnNrTransferListener {
        /**
         * 非实时语音转写结果回调
         *
         * @param nrtResult {@link NrtResult}
         */
        void onNrTransferResponse(NrtResult nrtResult);

        /**
         * 非实时语音转写失败回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onNrTransferError(String errorCode, String errorMsg);
    }
}
