/*
 * Posts the stored search request to OkHttpConfig.ISVP_SEARCH and reports the parsed SearchResult,
 * or an error code and message, to the listener given to perform(). Callers set the request with
 * inputParam() first, because perform() only reads the field. The reply handling follows the same
 * null, gateway and body checks as the other request classes here, except that the body status is
 * read through getStateX().
 */
package com.lx.cloud.ai.isvp.skill;

import android.text.TextUtils;

import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.ai.isvp.request.SearchRequest;
import com.lx.cloud.ai.isvp.result.SearchResult;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import okhttp3.Call;

/**
 * @ClassName SearchModelSkill
 * @Description 声纹检索
 */
public class SearchModelSkill implements ISkill<SearchRequest, SearchResult> {
    /**
     * The tag is shared by all instances through static use, so one cancel() stops every pending
     * search.
     */
    public static final String TAG = "SearchModelSkill";

    public SearchRequest mSearchRequest;
    public OnSkillListener<SearchResult> mListener;

    @Override
    public void inputParam(SearchRequest param) {
        // There is no check or logging here, so a null param is stored as is and is only passed to
        // content() later.
        this.mSearchRequest = param;
    }

    @Override
    public void perform(OnSkillListener<SearchResult> listener) {
        // The callbacks answer this call's own listener, even if perform() runs again first.
        this.mListener = listener;
        // The request comes from the last inputParam() call, and repeating perform() resends it.
        OkHttpUtils
                .postString()
                .tag(TAG)
                .url(OkHttpConfig.ISVP_SEARCH)
                .content(mSearchRequest)
                .build()
                .execute(new GenericsCallback<SearchResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport failure maps to NET_ERROR, and the exception message is
                        // kept only in the log.
                        if (listener == null) return;
                        LogUtils.d(TAG + ",onError:" + e.getMessage());
                        listener.onError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(SearchResult response, int id) {
                        if (listener == null) return;

                        if (response == null) {
                            LogUtils.d(TAG, "声纹检索response==null：" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                            listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }

                        // A non-empty gateway state must equal SUCCESS_CODE, then getStateX() must
                        // exist with code 0. For example, a gateway success with code 5 gives
                        // DATA_ERROR, while a gateway failure forwards getErrorCode() and
                        // getErrorMessage() as they are.
                        if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            if (response.getBody() == null || response.getBody().getStateX() == null
                                    || response.getBody().getStateX().getCode() != 0) {
                                LogUtils.d(TAG, "声纹检索body==null:" + ErrorCode.DATA_ERROR + ErrorCode.DES_DATA_ERROR);
                                listener.onError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            } else {
                                listener.onResponse(response);
                                LogUtils.d(TAG + "声纹检索response:" + response.toString());
                            }
                        } else {
                            LogUtils.d(TAG + "网关错误码:" + response.getErrorCode() + response.getErrorMessage());
                            listener.onError(response.getErrorCode(), response.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }
}
