/*
 * Uploads one audio file to the dictation service in sequence-numbered chunks. inputParam stores
 * the file and session settings; perform starts a fresh HandlerThread whose handler first splits
 * the file into a queue of chunk paths, then uploads them one at a time, queuing the next only
 * after the server answers a chunk with state OK. Chunk number, last-chunk flag and the first
 * chunk's session settings travel with each request, and each successful chunk is passed to the
 * listener. A network failure, a non-OK state or cancel empties the queue, which is also what
 * perform checks before accepting another file.
 */
package com.lx.cloud.ai.iat;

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
 * 语音听写切分文件上传
 */

public class IatFileUploadSkill implements ISkill<IatRequest, IatFileResult> {

    public static final String TAG = "IatFileUploadSkill";

    /**
     * Message codes for mThreadHandler: split first, then one upload message per chunk.
     */
    public static final int KEY_SPLIT_WHAT = 0;
    public static final int KEY_START_UPLOAD = 1;


    /**
     * mFileCount is the chunk total from the split and mNumber the 1-based number of the chunk
     * being sent; both restart at zero on each split.
     */
    public int mFileCount;
    public int mNumber;
    public int mEndFlag;
    public String mStreamId;
    public IatSessionRequest mFileUpLoadParams;
    public SessionBean mSessionParams;
    public List<String> mSplitFilesArr;
    public OnSkillListener<IatFileResult> mListener;
    /**
     * Set by cancel and cleared by perform; checked before each upload and in both request
     * callbacks so late answers are dropped.
     */
    public boolean isCancelUpload = false;

    /**
     * 音频文件
     */
    public File mFile;
    /**
     * 分割后的小文件
     */
    public String mSplitSmallFilesDir = Environment.getExternalStorageDirectory() + "/syy/iat/small/";
    public String mLanguage;
    /**
     * 开启子线程 处理分割后的文件
     */
    public Handler mThreadHandler;

    /**
     * 开始切割文件
     */
    private void startSplitFile() {
        mNumber = 0;
        mFileCount = 0;
        double fileSize = FileSizeUtil.getFileOrFilesSize(mFile.getPath(), 1);
        // Files below the 50000 threshold, in the unit FileSizeUtil returns for type 1, are sent
        // whole as a single chunk without copying.
        if (fileSize < 50000) {
            String path = mFile.getAbsolutePath();
            mSplitFilesArr = new ArrayList<>();
            mSplitFilesArr.add(path);
        } else {
            // The chunk directory is wiped and recreated so leftover chunks from an earlier file
            // are removed first.
            FileUtils.deleteFile(mSplitSmallFilesDir);
            FileUtils.makeDir(mSplitSmallFilesDir);
            mSplitFilesArr = FileUtils.split(mFile, mSplitSmallFilesDir, 50000L);
        }
        // If the split yields nothing, no upload message is sent and the listener gets the error.
        if (mSplitFilesArr != null && mSplitFilesArr.size() > 0) {
            mFileCount = mSplitFilesArr.size();
            mThreadHandler.sendEmptyMessage(KEY_START_UPLOAD);
        } else {
            mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);
        }
    }

    /**
     * 上传分割后的文件
     */
    private void uploadFile() {
        if (isCancelUpload) {
            return;
        }
        if (mSplitFilesArr != null && mSplitFilesArr.size() > 0) {
            // The head is removed before its upload starts, so while the last chunk is in flight
            // the queue is already empty and perform no longer reports a pending upload.
            String filePath = mSplitFilesArr.remove(0);
            if (TextUtils.isEmpty(filePath)) {
                mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);
                return;
            }
            try {
                File file = new File(filePath);
                String base64Data = FileUtils.encodeBase64File(filePath);
                long base64Length = base64Data.length();
                // Estimates the decoded size from the Base64 length, about three quarters of it:
                // 400 characters give 400 - 50 * 2 = 300 bytes. Only logged.
                long bytes = base64Length - base64Length / 8L * 2L;
                LogUtils.d(TAG, "编码后的文件大小：" + bytes);
                startUpLoad(file, base64Data);
            } catch (Exception e) {
                e.printStackTrace();
                // As on a failed upload, the queue is dropped and the listener told.
                mSplitFilesArr = null;
                mListener.onError(ErrorCode.FILE_ERROR, ErrorCode.DES_FILE_ERROR);
            }
        } else {
            mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);
        }
    }

    /**
     * 执行上传分割后的文件
     */
    private void startUpLoad(File file, String base64Data) {
        if (file == null) {
            mListener.onError(ErrorCode.FILE_ERROR, ErrorCode.DES_FILE_ERROR);
            return;
        }
        mNumber++;
        // Must follow the increment: with 3 chunks, numbers 1, 2, 3 get end flags 0, 0, 1, and a
        // single chunk gets 1 at once.
        getEndFlag();
        getSessionParam();
        mFileUpLoadParams.setData(base64Data);
        Log.d("----------", "开始上传文件=============");
        // All requests share the TAG tag, which cancel uses to stop whatever is in flight.
        OkHttpUtils.postString()
                .tag(TAG)
                .addHeader("streamId", mStreamId)
                .addHeader("number", String.valueOf(mNumber))
                .addHeader("language", mLanguage)
                .url(OkHttpConfig.IAT_FILE_UPLOAD)
                .content(mFileUpLoadParams)
                .build()
                .execute(new GenericsCallback<IatFileResult>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mListener == null || isCancelUpload) {
                            return;
                        }
                        // Nulling the queue stops further uploads and lets perform accept a new
                        // file.
                        mSplitFilesArr = null;
                        LogUtils.d(TAG, "onError: " + e.getMessage());
                        mListener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(IatFileResult response, int id) {
                        if (mListener == null || isCancelUpload) {
                            return;
                        }

                        if (response == null) {
                            LogUtils.d(TAG + "在线语音听写文件分片上传响应response == null:" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                            mListener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }

                        if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            boolean needUpLoad = isNeedUpLoad();
                            Log.d("----------", "上传文件成功====" + needUpLoad);
                            // The next chunk is queued on the handler thread before the listener
                            // hears of this one, so the callback's thread never runs the upload
                            // itself.
                            if (needUpLoad) {
                                mThreadHandler.sendEmptyMessage(KEY_START_UPLOAD);//继续上传
                            }
                            mListener.onResponse(response);//回调上传结果
                        } else {
                            mSplitFilesArr = null;
                            mListener.onError(response.getErrorCode(), response.getErrorMessage());
                            LogUtils.d("网关错误码：" + response.getErrorCode() + response.getErrorMessage());
                        }

                    }
                });

    }

    /**
     * 判断分割后的文件是否都上传完成
     */
    private boolean isNeedUpLoad() {
        LogUtils.d(TAG, "听写文件分片继续上传 isNeedUpLoad===");
        return mSplitFilesArr != null && mSplitFilesArr.size() > 0;
    }

    /**
     * 通知服务端，音频分片是否最后一帧
     *
     * @return 0或者1
     */
    private int getEndFlag() {
        // Compares the 1-based number with the chunk total, so the flag is 1 only on the final
        // chunk.
        if (mNumber == mFileCount) {
            mEndFlag = 1;
        } else {
            mEndFlag = 0;
        }
        mFileUpLoadParams.setEndFlag(mEndFlag);
        LogUtils.d(TAG, "在线听写音频分片上传最后一帧：" + mEndFlag);
        return mFileUpLoadParams.getEndFlag();
    }

    /**
     * 获取模型参数，在第一次分片上传时使用
     */
    private void getSessionParam() {
        // Set when the first chunk goes out; nothing here clears it, so the same request object
        // still holds it for later chunks.
        if (mNumber == 1) {
            mFileUpLoadParams.setSessionParam(mSessionParams);
            LogUtils.d(TAG, "在线听写音频分片上传首帧：" + mFileUpLoadParams.getSessionParam());
        }
    }

    @Override
    public void inputParam(IatRequest param) {
        this.mStreamId = param.getStreamId();
        this.mFile = param.getFile();
        this.mLanguage = param.getLanguage();
        mSessionParams = param.getIatSessionRequest();
        // An empty sid gets a random one, so each session carries a sid.
        if (!TextUtils.isEmpty(param.getSid())) {
            mSessionParams.setSid(param.getSid());
        } else {
            mSessionParams.setSid(UUID.randomUUID().toString());
        }
        // A fresh request body per file, reused and updated for every chunk of it.
        mFileUpLoadParams = new IatSessionRequest();
        Log.e("======----=====", param.toString());
    }

    @Override
    public void perform(OnSkillListener<IatFileResult> listener) {
        isCancelUpload = false;
        // A non-empty queue means an earlier file is still uploading; the call is refused and the
        // earlier listener is kept.
        if (isNeedUpLoad()){
            listener.onError(ErrorCode.FILE_MULTIPLY_ERROR, ErrorCode.DES_FILE_MULTIPLY_ERROR);
            return;
        }
        this.mListener = listener;
        if (mFile == null) {
            listener.onError(ErrorCode.FILE_ERROR, ErrorCode.DES_FILE_ERROR);
            return;
        }
        // Every perform starts a new HandlerThread for its split and its uploads; the previous
        // one quits once the messages it already holds are handled.
        if (mThreadHandler != null) {
            mThreadHandler.getLooper().quitSafely();
        }
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mThreadHandler = new Handler(handlerThread.getLooper()) {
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
                    default:
                        break;

                }
            }
        };
        mThreadHandler.sendEmptyMessage(KEY_SPLIT_WHAT);
    }

    @Override
    public void cancel() {
        LogUtils.d(TAG, "取消听写分片上传请求：" + TAG);
        Log.d("iat","file cancel======");
        // The flag and cleared queue stop later upload messages and responses; the HandlerThread
        // itself keeps running until the next perform replaces it.
        isCancelUpload = true;
        if (mSplitFilesArr != null) {
            mSplitFilesArr.clear();
        }
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
