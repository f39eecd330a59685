/*
 * Uploads an audio file in order for real-time transcription. inputParam copies the request
 * fields, stamps a session id and makes a fresh request body. perform starts a HandlerThread that
 * first splits the file, or uses it whole when small, and then uploads one piece per message. Each
 * piece is Base64-encoded and posted with streamId, number and language headers. The shared
 * request gets the session parameters when piece 1 is sent and end flag 1 on the last piece. A
 * successful response queues the next piece before it notifies the listener, so the listener gets
 * one onResponse per piece. cancel sets a flag, empties the queue and cancels in-flight posts by
 * tag.
 */
package com.lx.cloud.ai.ist.rt;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.FileSizeUtil;
import com.lx.cloud.util.FileUtils;
import com.lx.cloud.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

/**
 * 实时语音转写：文件上传
 */

public class IstFileUploadSkill implements ISkill<IstRequest, IstFileResult> {
    public static final String TAG = "IstFileUploadSkill";

    public File mFile;
    public String mLanguage;
    /**
     * Sent as the streamId header on every piece; IstClient queries RtSkill with the same id.
     */
    public String mStreamId;
    public SessionBean mSessionParams;

    public int mNumber;//分片的顺序号
    public int mEndFlag;//表示最后一帧
    public int mFileCount;//总分片值

    /**
     * Queue of piece paths still to upload, taken from the front. Null or empty means nothing is
     * pending, which isNeedUpLoad reads.
     */
    public List<String> mSplitFilesArr;
    public RtRequest mRequestBean;//上传的数据集合
    public OnSkillListener<IstFileResult> mListener;
    public String mSplitSmallFilesDir = Environment.getExternalStorageDirectory() + "/syy/ist/small/";//文件分割存放目录

    public static final int KEY_SPLIT_WHAT = 0;//开始分片
    public static final int KEY_START_UPLOAD = 1;//开始上传
    public Handler mThreadHandler;
    public boolean isCancelUpload = false;//是否取消上传,isCancelUpload=true 时返回和错误返回不执行

    @Override
    public void inputParam(IstRequest bean) {
        // A new RtRequest is made per call, so the end flag and session parameters of an earlier
        // upload are not carried over.
        mStreamId = bean.getStreamId();
        mFile = bean.getFile();
        mLanguage = bean.getLanguage();
        mSessionParams = bean.getIstSessionRequest();
        // A sid from the request takes priority; otherwise a random one is made, so every session
        // sends a sid.
        if (!TextUtils.isEmpty(bean.getSid())) {
            mSessionParams.setSid(bean.getSid());
        } else {
            mSessionParams.setSid(UUID.randomUUID().toString());
        }
        mRequestBean = new RtRequest();
    }


    @Override
    public void perform(OnSkillListener<IstFileResult> listener) {
        // Resets the flag so a skill cancelled earlier can run again.
        isCancelUpload = false;
        //判断是否多文件传输或上传了为结束的文件
        if (isNeedUpLoad()) {
            // A new perform while pieces remain is rejected and leaves the running upload alone.
            listener.onError(ErrorCode.FILE_MULTIPLY_ERROR, ErrorCode.DES_FILE_MULTIPLY_ERROR);
            return;
        }

        mListener = listener;//用于文件错误等等返回
        if (mFile == null) {//未选择文件的返回
            listener.onError(ErrorCode.FILE_ERROR, ErrorCode.DES_FILE_ERROR);
            return;
        }
        // Splitting and uploading run on a background thread, in message order; each perform
        // starts a new thread, and the previous one quits once its pending messages are handled.
        if (mThreadHandler != null) {
            mThreadHandler.getLooper().quitSafely();
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        // Split and upload run on this one thread in message order, so the split always finishes
        // before the first upload.
        mThreadHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case KEY_SPLIT_WHAT:
                        startSplitFile();
                        break;
                    case KEY_START_UPLOAD:
                        uploadFile();
                        break;
                }
            }
        };
        mThreadHandler.sendEmptyMessage(KEY_SPLIT_WHAT);
    }

    @Override
    public void cancel() {
        LogUtils.d(TAG, "取消实时转写分片上传请求：" + TAG);
        isCancelUpload = true;
        if (mSplitFilesArr != null) {
            mSplitFilesArr.clear();
        }
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    /**
     * 开始分割文件
     */
    private void startSplitFile() {
        // Counters restart for each run; mNumber counts the pieces sent so far.
        mNumber = 0;
        mFileCount = 0;

        // Files under the threshold go up whole as a single piece. Larger files are cut by
        // FileUtils.split into a directory that is emptied first, so leftover pieces from an
        // earlier run are not picked up.
        if (FileSizeUtil.getFileOrFilesSize(mFile.getPath(), 1) < 50 * 1000) {//50M以内直接上传
            String absolutePath = mFile.getAbsolutePath();
            mSplitFilesArr = new ArrayList<>();
            mSplitFilesArr.add(absolutePath);
        } else {
            //删除所有小文件
            FileUtils.deleteFile(mSplitSmallFilesDir);

            //分割目录不存在则创建
            FileUtils.makeDir(mSplitSmallFilesDir);

            //文件大于50M的分割成小文件,并上传
            mSplitFilesArr = FileUtils.split(mFile, mSplitSmallFilesDir, 50 * 1000L);
        }
        // If splitting yields nothing, no upload starts and the listener gets the error.
        if (mSplitFilesArr != null && mSplitFilesArr.size() > 0) {//分割完成后开始上传
            // getEndFlag compares against this count, e.g. with 3 pieces, pieces 1 and 2 get flag
            // 0 and piece 3 gets flag 1.
            mFileCount = mSplitFilesArr.size();
            mThreadHandler.sendEmptyMessage(KEY_START_UPLOAD);
        } else {
            mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);
        }
    }

    /**
     * 开始上传文件
     */
    private void uploadFile() {
        // After cancel, queued upload messages do nothing.
        if (isCancelUpload) return;

        if (mSplitFilesArr != null && mSplitFilesArr.size() > 0) {
            // Taking from the front keeps the upload order the same as the split order, so the
            // number headers match.
            String filePath = mSplitFilesArr.remove(0);
            if (TextUtils.isEmpty(filePath)) {
                mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);
                return;
            }

            try {
                startUpLoad(new File(filePath), FileUtils.encodeBase64File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
                // As on a failed upload, the list is dropped and the listener told.
                mSplitFilesArr = null;
                mListener.onError(ErrorCode.FILE_ERROR, ErrorCode.DES_FILE_ERROR);
            }
        } else {
            // Reached when the queue was emptied or dropped before this message ran.
            mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);
        }
    }

    /**
     * 开始上传
     */
    private void startUpLoad(File file, String encodeBase64File) {
        if (file == null) {
            mListener.onError(ErrorCode.FILE_ERROR, ErrorCode.DES_FILE_ERROR);
            return;
        }

        // Incremented first, so getEndFlag and getSessionParam see the 1-based number of this
        // piece.
        ++mNumber;
        getEndFlag();
        getSessionParam();
        mRequestBean.setData(encodeBase64File);
        Log.d("----------","开始上传文件=============");
        // The TAG tag lets cancel() stop this post while it is in flight.
        OkHttpUtils.postString().tag(TAG).addHeader("streamId", mStreamId).addHeader("number", String.valueOf(mNumber)).addHeader("language", mLanguage).url(OkHttpConfig.IST_FILE_UPLOAD)
                .content(mRequestBean).build().execute(new GenericsCallback<IstFileResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Callbacks that arrive after cancel are ignored.
                if (mListener == null || isCancelUpload) return;
                // Dropping the queue ends the sequence: isNeedUpLoad turns false, no further piece
                // is sent, and a later perform is accepted.
                mSplitFilesArr = null;
                LogUtils.d(TAG, "onError: " + e.getMessage());
                mListener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
            }

            @Override
            public void onResponse(IstFileResult response, int id) {
                if (mListener == null || isCancelUpload) return;
                if (response == null) {
                    LogUtils.d(TAG + "实时转写文件分片上传响应response == null:10001请求返回数据为空");
                    mListener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                } else if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {//请求成功
                    // On the last piece the queue is already empty, so only the listener is
                    // notified.
                    if (isNeedUpLoad()) {//继续上传
                        mThreadHandler.sendEmptyMessage(KEY_START_UPLOAD);
                    }
                    mListener.onResponse(response);
                } else {
                    mSplitFilesArr = null;
                    mListener.onError(response.getErrorCode(), response.getErrorMessage());
                    LogUtils.d("网关错误码：" + response.getErrorCode() + response.getErrorMessage());
                }
            }
        });
    }

    /**
     * 判断是否继续上传文件
     */
    private boolean isNeedUpLoad() {
        LogUtils.d(TAG, "实时转写分片继续上传 isNeedUpLoad===");
        // E.g. 2 paths left gives true; null or 0 gives false.
        return !(mSplitFilesArr == null || mSplitFilesArr.size() <= 0);
    }

    /**
     * 是否最后一帧
     */
    private int getEndFlag() {
        mEndFlag = mNumber == mFileCount ? 1 : 0;
        mRequestBean.setEndFlag(mEndFlag);
        LogUtils.d(TAG, "实时转写音频分片上传最后一帧：" + mEndFlag);
        return mRequestBean.getEndFlag();
    }

    /**
     * 获取会话信息
     */
    private void getSessionParam() {
        // Nothing clears this value, so it stays on the shared request for the pieces that follow.
        if (mNumber == 1) {//首帧就取一次，其余后续都不取
            mRequestBean.setSessionParam(mSessionParams);
            LogUtils.d(TAG, "实时转写音频分片上传首帧：" + mRequestBean.getSessionParam());
        }
    }
}
