/*
 * Uploads a local audio file in parts for non-real-time transcription and reports the server's
 * final file result. perform starts a HandlerThread whose handler first runs startSplitFile, which
 * keeps the whole file or splits it with a 50000-byte limit, and then uploadFile, which takes the
 * next part off the list. Each successful reply stores the server's upload_id and, while no
 * file_url comes back, calls uploadFile again, so parts go out one after another. Only the last
 * part carries the chunk count and the MD5 of the whole file. cancel drops tagged requests and
 * posts a cancel request with the current upload_id.
 */
package com.lx.cloud.ai.ist.nrt;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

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

import okhttp3.Call;

/**
 * ****************************************************************************
 *
 * @description 非实时语音转写文件上传技能
 *
 *****************************************************************************
 */
public class FileUploadSkill implements ISkill<File, FileResult> {
    public static final String TAG = "NrtFileUploadSkill";
    /**
     * 非实时分割的小文件存放的路径
     */
    public String mSplitSmallFilesDir = Environment.getExternalStorageDirectory() + "/syy/nrst/small/";
    /**
     * The source file set by inputParam, and perform reports a file error if it is still null.
     */
    public File mFile;
    /**
     * 分割后的小文件的数组
     */
    public List<String> mSplitFilesArr;
    /**
     * 分片文件的管理FILE_UID
     */
    public String mUploadId;

    /**
     * The part count: it is set to the list size after splitting, then to mNumber when the last
     * part is sent.
     */
    public int mFileCount;
    /**
     * The 1-based index of the part being sent, which startUpLoad raises before each request and
     * startSplitFile resets to 0.
     */
    public int mNumber = 0;
    /**
     * The whole-file MD5 saved when the last part's request is built, and it may be null if
     * FileUtils returned null.
     */
    public String fileMd5;
    //取消上传的参数bean
    public CancelFileBean mCancelBean;
    public OnSkillListener<FileResult> mListener;
    /**
     * A handler on the worker thread that runs the split and starts the first upload, and each
     * perform replaces it.
     */
    public Handler mThreadHandler;
    /**
     * 是否取消文件上传（分片上传文件前：取消上传）（分片上传文件中：取消上传）
     */
    public boolean isCancelUpload = false;

    @Override
    public void inputParam(File file) {
        this.mFile = file;
        LogUtils.d(TAG, "非实时转写的文件：" + file);
    }

    /**
     * 文件切割后的handler 切割、上传
     */
    public static final int KEY_SPLIT_WHAT = 0;
    /**
     * This message is sent once, after splitting, because later parts are started straight from
     * the upload callback.
     */
    public static final int KEY_START_UPLOAD = 1;

    /**
     * 对本地文件进行切割和上传
     */
    @Override
    public void perform(OnSkillListener<FileResult> listener) {
        // The flag is reset so that a skill cancelled earlier can upload again. Each call starts a
        // new HandlerThread; the previous one quits once its pending messages are handled.
        isCancelUpload =false;
        mListener = listener;
        if (mFile == null) {
            mListener.onError(ErrorCode.FILE_ERROR, ErrorCode.DES_FILE_ERROR);
            return;
        }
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
                }
            }
        };
        // The split and the first upload run off the caller's thread, so perform returns at once.
        mThreadHandler.sendEmptyMessage(KEY_SPLIT_WHAT);
    }

    /**
     * 对文件进行切片（小于50000字节则不进行切片上传，超过大小上限则报错）
     */
    private void startSplitFile() {
        //重置上传id、份数和序号
        mUploadId = "";
        mFileCount = 0;
        mNumber = 0;
        double startSize = FileSizeUtil.getFileOrFilesSize(mFile.getPath(), 1);
        // 500 MiB, in bytes like startSize.
        if (startSize >= 500 * 1024 * 1024) {
            mListener.onError(ErrorCode.FILE_BYTES_ERROR, ErrorCode.DES_FILE_BYTES_ERROR);
            return;
        }
        // Under 50000 bytes the original path is the only list entry, so it goes out as number 1
        // with chunks "1" and the file's MD5.
        if (startSize < 50000.0) {
            //文件不需要切割
            String originalFilePath = mFile.getAbsolutePath();
            mSplitFilesArr = new ArrayList<String>();
            mSplitFilesArr.add(originalFilePath);
        } else {
            //文件切割后，根据分割的份数，进行顺序上传（需要加md5和chunks）
            FileUtils.deleteFile(mSplitSmallFilesDir);
            FileUtils.makeDir(mSplitSmallFilesDir);
            mSplitFilesArr = FileUtils.split(mFile, mSplitSmallFilesDir, 50000L);
        }
        // If splitting yields no files, nothing is uploaded and the error is reported.
        if (mSplitFilesArr != null && mSplitFilesArr.size() > 0) {
            mFileCount = mSplitFilesArr.size();
            // This is posted through the handler so the upload runs as its own message on the
            // worker thread.
            mThreadHandler.sendEmptyMessage(KEY_START_UPLOAD);
        } else {
            mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);
        }
    }

    /**
     * 顺序上传切割后的小文件
     */
    private void uploadFile() {
        if (mSplitFilesArr != null && mSplitFilesArr.size() > 0) {
            // Removing the head keeps the list size equal to the parts still to send, and
            // getFileChunks and getFileMd5 read size 0 as "this is the last part".
            String filePath = mSplitFilesArr.remove(0);
            if (TextUtils.isEmpty(filePath)) {
                mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);
                return;
            }
            File file = new File(filePath);
            startUpLoad(file);
        } else {
            // An empty list means no part is left, which happens if the reply to the last part
            // still has no file_url, and it is reported as an error.
            mListener.onError(ErrorCode.FILE_SMALL_ERROR, ErrorCode.DES_SMALL_FILE_ERROR);

        }
    }

    /**
     * 上传一个分片文件
     */

    private void startUpLoad(File file) {
        if (file == null) {
            mListener.onError(ErrorCode.FILE_ERROR, ErrorCode.DES_FILE_ERROR);
            return;
        }
        // mNumber is counted before the cancel check, so the first part sends number 1.
        mNumber = mNumber + 1;
        if (isCancelUpload){
            return;
        }
        // With three parts, the requests carry number 1, 2 and 3. upload_id is empty on the first
        // and is the server-given id after it. chunks and md5 stay empty strings until part 3,
        // which sends chunks "3" and the MD5 of the original file.
        OkHttpUtils.post()
                .tag(TAG)
                .addHeader("Content-Type", "multipart/form-data")
                .url(OkHttpConfig.NRST_FILE_UPLOAD)
                .addFile("file", file.getName(), file)
                .addParams("number", String.valueOf(mNumber))
                .addParams("upload_id", mUploadId)
                .addParams("chunks", getFileChunks())
                .addParams("md5", getFileMd5())
                .build()
                .execute(new GenericsCallback<FileResult>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // After cancel, late failures and replies are dropped so they do not
                        // follow the cancel result.
                        if (mListener == null || isCancelUpload){
                            return;
                        }
                        LogUtils.d(TAG, "onError: " + e.getMessage());
                        mListener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(FileResult result, int i) {
                        if (mListener == null || isCancelUpload){
                            return;
                        }
                        if (result == null) {
                            LogUtils.d(TAG + "非实时转写文件分片上传响应response == null:10001请求返回数据为空");
                            mListener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        if (!TextUtils.isEmpty(result.getState()) && result.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            LogUtils.d(TAG, "网关状态码：" + result.getState());
                            // An upload_id is kept only when it is not empty, so a later reply
                            // without one does not clear the stored id.
                            if (!TextUtils.isEmpty(result.getBody().getUpload_id())) {
                                LogUtils.d(TAG, "服务器分配的upload_id：" + result.getBody().getUpload_id());
                                mUploadId = result.getBody().getUpload_id();
                            }
                            // With no file_url the next part is sent from inside this callback,
                            // while a file_url ends the chain and goes to the listener.
                            if (TextUtils.isEmpty(result.getBody().getFile_url())) {

                                uploadFile();
                            } else {
                                LogUtils.d(TAG + "非实时转写文件分片上传response:" + result.toString());
                                mListener.onResponse(result);
                            }
                        } else {
                            LogUtils.d("网关错误码：" + result.getErrorCode() + result.getErrorMessage());
                            mListener.onError(result.getErrorCode(), result.getErrorMessage());
                        }
                    }
                });

    }


    /**
     * 获取文件的md5（仅最后一片时传递）
     */
    private String getFileMd5() {
        // The list is empty only while the last part's request is built, so the whole-file MD5 is
        // worked out once, for that part, and null is sent as an empty string.
        if (mSplitFilesArr.size() == 0) {
            String md5 = FileUtils.getFileMD5(mFile);
            fileMd5 = md5;
            if (md5 == null) {
                md5 = "";
            }
            return md5;
        }
        return "";
    }

    /**
     * 获取文件的分片总份数（仅最后一片时传递）
     */
    private String getFileChunks() {
        if (mSplitFilesArr.size() == 0) {
            // mNumber already counts the last part, so it equals the total, which for one unsplit
            // file gives "1".
            mFileCount = mNumber;
            return String.valueOf(mNumber);
        }
        return "";
    }

    /**
     * 取消文件的分片处理和上传
     */
    private void cancelUploadFile() {
        // The flag is set before the listener check, so pending uploads stop even when there is no
        // listener.
        isCancelUpload = true;
        if (mListener == null) {
            return;
        }
        // Without an upload_id yet, the id sent is the current upload's empty one.
        mCancelBean = new CancelFileBean(mUploadId);

        // The reply to the cancel goes to the same listener as upload results, through onResponse.
        OkHttpUtils.postString()
                .tag(TAG)
                .content(mCancelBean)
                .url(OkHttpConfig.NRST_CANCEL_FILE_UPLOAD)
                .build()
                .execute(new GenericsCallback<FileResult>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.d(TAG, "非实时转写取消文件上传onError");
                        mListener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);

                    }

                    @Override
                    public void onResponse(FileResult result, int i) {

                        if (result == null) {
                            LogUtils.d(TAG + "非实时转写取消文件上传response == null:10001请求返回数据为空");
                            mListener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        mListener.onResponse(result);
                        LogUtils.d(TAG, "非实时转写取消文件上传成功" + result.toString());
                    }
                });

    }

    @Override
    public void cancel() {
        // Tagged requests are dropped first and the cancel request is posted after, so this call
        // does not drop the cancel request itself.
        OkHttpUtils.getInstance().cancelTag(TAG);
        cancelUploadFile();

    }
}
