/*
 * Holds one process-wide client for voiceprint databases and models, and dispatches each operation
 * in one of two ways. Create, register, re-register, search, compare, verify, fetch and enter
 * calls pass a request to an ISkill through inputParam, then call perform, and relay the skill's
 * outcome to the caller's listener. Listing databases, reading one database, deleting a model and
 * reading a model call OkHttpUtils directly. Their callbacks map transport failures, a null
 * response, a non-success gateway state and a missing body to listener errors. initSkill must run
 * before any skill-based method, because the skill fields stay null until then. createDb also
 * writes mDesc, mTags and createDbRequest on the shared instance.
 */
package com.lx.cloud.ai.isvp;

import android.text.TextUtils;

import com.lx.cloud.ai.AbstractClient;
import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.ai.ISkill;
import com.lx.cloud.ai.OnSkillListener;
import com.lx.cloud.ai.isvp.request.AudioParam;
import com.lx.cloud.ai.isvp.request.ComparisonRequest;
import com.lx.cloud.ai.isvp.request.CreateDbRequest;
import com.lx.cloud.ai.isvp.request.DeleteModelBean;
import com.lx.cloud.ai.isvp.request.EnterModelRequest;
import com.lx.cloud.ai.isvp.request.ExtendParam;
import com.lx.cloud.ai.isvp.request.FetchRequest;
import com.lx.cloud.ai.isvp.request.RegisterRequest;
import com.lx.cloud.ai.isvp.request.SearchRequest;
import com.lx.cloud.ai.isvp.request.VerifyRequest;
import com.lx.cloud.ai.isvp.result.CompareResult;
import com.lx.cloud.ai.isvp.result.CreateDbResult;
import com.lx.cloud.ai.isvp.result.DeleteSingleModel;
import com.lx.cloud.ai.isvp.result.EnterModelResult;
import com.lx.cloud.ai.isvp.result.FetchResult;
import com.lx.cloud.ai.isvp.result.GetModelResult;
import com.lx.cloud.ai.isvp.result.ObtainAllDbResult;
import com.lx.cloud.ai.isvp.result.RegisterResult;
import com.lx.cloud.ai.isvp.result.SearchDbResult;
import com.lx.cloud.ai.isvp.result.SearchResult;
import com.lx.cloud.ai.isvp.result.VerifyResult;
import com.lx.cloud.ai.isvp.skill.CompareModelSkill;
import com.lx.cloud.ai.isvp.skill.CreateDbSkill;
import com.lx.cloud.ai.isvp.skill.EnterModelSkill;
import com.lx.cloud.ai.isvp.skill.FetchModelSkill;
import com.lx.cloud.ai.isvp.skill.ReRegisterModelSkill;
import com.lx.cloud.ai.isvp.skill.RegisterModelSkill;
import com.lx.cloud.ai.isvp.skill.SearchModelSkill;
import com.lx.cloud.ai.isvp.skill.VerifyModelSkill;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;
import com.lx.cloud.util.LogUtils;

import java.util.HashMap;

import okhttp3.Call;

public class IsvpClient extends AbstractClient {

    public static final String TAG = "IsvpClient";
    /**
     * Description from the most recent createDb call; set to "" when no non-empty description was
     * supplied.
     */
    public String        mDesc;
    /**
     * Tags from the most recent createDb call; null when absent.
     */
    public HashMap<String, Object> mTags;
    /**
     * Replaced by a new request on each createDb call. Because the client is a singleton,
     * overlapping createDb calls overwrite each other's reference here.
     */
    public CreateDbRequest      createDbRequest;

    /**
     * These skill fields are null until initSkill fills them. They are public, so an assignment
     * made beforehand is kept by initSkill.
     */
    public ISkill<CreateDbRequest, CreateDbResult> mCreateDbSkill;
    public ISkill<RegisterRequest, RegisterResult> mRegisterSkill;
    public ISkill<RegisterRequest, RegisterResult> mReRegisterSkill;
    public ISkill<SearchRequest, SearchResult>     mSearchSkill;
    public ISkill<ComparisonRequest, CompareResult> mCompareModelSkill;
    public ISkill<VerifyRequest, VerifyResult>     mVerifyModelSkill;
    public ISkill<FetchRequest, FetchResult>       mFetchModelSkill;
    public ISkill<EnterModelRequest,EnterModelResult> mEnterModelSkill;

    /**
     * Private so that callers can obtain the instance only through getInstance.
     */
    private IsvpClient() {

    }

    /**
     * Holder idiom: the JVM initializes SingleHolder on its first use, so mInstance is built
     * lazily, exactly once, under class-initialization locking.
     */
    public static class SingleHolder {
        public static final IsvpClient mInstance = new IsvpClient();
    }

    public static IsvpClient getInstance() {
        return SingleHolder.mInstance;
    }

    @Override
    public void initSkill() {
        if (mCreateDbSkill == null) {
            mCreateDbSkill = new CreateDbSkill();
        }
        if (mRegisterSkill == null) {
            mRegisterSkill = new RegisterModelSkill();
        }
        if (mReRegisterSkill == null) {
            mReRegisterSkill = new ReRegisterModelSkill();
        }
        if (mSearchSkill == null) {
            mSearchSkill = new SearchModelSkill();
        }
        if (mCompareModelSkill == null) {
            mCompareModelSkill = new CompareModelSkill();
        }
        if (mVerifyModelSkill == null) {
            mVerifyModelSkill = new VerifyModelSkill();
        }
        if (mFetchModelSkill == null) {
            mFetchModelSkill = new FetchModelSkill();
        }
        if (mEnterModelSkill == null) {
            mEnterModelSkill = new EnterModelSkill();
        }
    }

    /**
     * Builds a CreateDbRequest from the name and the optional extras, then runs the
     * create-database skill. An NPE results if initSkill has not run yet.
     */
    public void createDb(final String dbName, final ExtendParam extendParam, final CallBack.OnCreateDbListener listener) {
        createDbRequest = new CreateDbRequest();

        // A null extendParam and an empty description both fall through to "". For example,
        // getDesc() returning "" gives mDesc = "".
        if (extendParam != null && !TextUtils.isEmpty(extendParam.getDesc())) {
            mDesc = extendParam.getDesc();
        }else {
            mDesc = "";
        }
        // Tags are passed through as-is whenever present; only a null map or a null extendParam
        // yields null.
        if (extendParam != null && extendParam.getTags() !=null) {
            mTags = extendParam.getTags();
        }else {
            mTags = null;
        }

        createDbRequest.setDbName(dbName);
        createDbRequest.setDesc(mDesc);
        createDbRequest.setTags(mTags);

        // The input is set first, then perform is called; every skill-based method here keeps this
        // order.
        mCreateDbSkill.inputParam(createDbRequest);
        mCreateDbSkill.perform(new OnSkillListener<CreateDbResult>() {

            @Override
            public void onResponse(CreateDbResult result) {
                // A null listener makes the call fire-and-forget: results and errors are dropped
                // silently.
                if (listener == null) {
                    return;
                }
                listener.onCreateDbResponse(result);
            }

            @Override
            public void onError(String errCode, String errMessage) {
                if (listener == null) {
                    return;
                }
                listener.onCreateDbError(errCode, errMessage);
            }
        });
    }

    /**
     * Lists all databases with a GET that carries an empty parameter map.
     */
    public void getAllDb(final CallBack.OnGetAllDbListener listener) {
        HashMap<String, Object> request = new HashMap<>();

        OkHttpUtils.get().tag("getAllDb")
                .url(OkHttpConfig.ISVP_SEARCH_ALL_DB, "get", request)
                .build()
                .execute(new GenericsCallback<ObtainAllDbResult>() {
                    // Any transport exception becomes the fixed network error code and
                    // description; the exception message is only logged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener == null) {
                            return;
                        }
                        LogUtils.d("getAllDb"+"onError:" + e.getMessage());
                        listener.onGetAllDbError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(ObtainAllDbResult response, int id) {
                        if (listener == null) {
                            return;
                        }
                        // A null parsed response is reported as a data error, not as a network
                        // error.
                        if (response == null) {
                            LogUtils.d("getAllDb", "查询声纹目标库response == null:"+"10001请求返回数据为空");
                            listener.onGetAllDbError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }

                        // Success requires a non-empty state equal to SUCCESS_CODE. The isEmpty
                        // check runs first, so a null state never reaches equals and goes to the
                        // gateway-error branch instead.
                        if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            // Even after a successful state, a null body is reported as a data
                            // error.
                            if (response.getBody() != null) {
                                listener.onGetAllDbResponse(response);
                                LogUtils.d(TAG, "查询声纹目标库response："+response.toString());
                            } else {
                                listener.onGetAllDbError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            }
                        } else {
                            // The server's own code and message are forwarded unchanged, so they
                            // may be null if the response omits them.
                            listener.onGetAllDbError(response.getErrorCode(), response.getErrorMessage());
                            LogUtils.d("getAllDb", "网关错误码："+response.getErrorCode()+response.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Reads one database by name, passed as the dbName query parameter.
     */
    public void getDb(String dbName, final CallBack.OnGetDb listener) {
        HashMap<String, Object> req = new HashMap<>();
        req.put("dbName", dbName);

        OkHttpUtils.get().tag("getDb")
                .url(OkHttpConfig.ISVP_OBTAIN_DB_INFO, "get", req)
                .build()
                .execute(new GenericsCallback<SearchDbResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener == null) {
                            return;
                        }
                        // Network failures here use the same fixed code and description as
                        // getAllDb.
                        LogUtils.d("IsvpClient" + " getDb onError:" + e.getMessage());
                        listener.onGetDbError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(SearchDbResult response, int id) {
                        if (listener == null) {
                            return;
                        }
                        if (response == null) {
                            listener.onGetDbError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }
                        // Logging happens before the state check, so failed responses are logged
                        // too.
                        LogUtils.d("IsvpClient"+" getDb onResponse:" + response.toString());

                        // Unlike getAllDb, there is no body check, so a success with a null body
                        // still reaches onGetDbResponse.
                        if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            listener.onGetDbResponse(response);
                        } else {
                            listener.onGetDbError(response.getErrorCode(), response.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Deletes the model identified by bizId by posting a DeleteModelBean as string content.
     */
    public void deleteModel(String bizId, final CallBack.OnDeleteModelListener listener) {
        DeleteModelBean deleteModelBean = new DeleteModelBean();
        deleteModelBean.setBizId(bizId);

        OkHttpUtils.postString().tag("deleteDb")
                .url(OkHttpConfig.ISVP_DELETE)
                .content(deleteModelBean)
                .build()
                .execute(new GenericsCallback<DeleteSingleModel>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener == null) {
                            return;
                        }
                        LogUtils.d("deleteDb", "onError:" + e.getMessage());
                        listener.onDeleteModelError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(DeleteSingleModel response, int id) {
                        if (listener == null) {
                            return;
                        }
                        if (response == null) {
                            LogUtils.d("deleteDb", "删除声纹的response==null :"+"10001请求返回数据为空");
                            listener.onDeleteModelError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }

                        if (!TextUtils.isEmpty(response.getState()) && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            // Three conditions must all hold: a body, a body state, and a body
                            // state code of 0. For example, a gateway state equal to SUCCESS_CODE
                            // with a body state code of 1 still ends in DATA_ERROR.
                            if (response.getBody() != null && response.getBody().getState() != null
                                    && response.getBody().getState().getCode() == 0) {
                                listener.onDeleteModelResponse(response);
                                LogUtils.d("deleteDb", "删除声纹的response："+response.toString());
                            } else {
                                LogUtils.d("deleteDb", "删除声纹的body==null :"+"10001请求返回数据为空");
                                listener.onDeleteModelError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            }
                        } else {
                            // Only the gateway-level failure forwards the server's code and
                            // message; body-level failures use the fixed data error.
                            listener.onDeleteModelError(response.getErrorCode(), response.getErrorMessage());
                            LogUtils.d("deleteDb", "网关错误码："+response.getErrorCode()+response.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * The caller builds the RegisterRequest; it goes to the register skill unchanged.
     */
    public void register(RegisterRequest request, final CallBack.OnRegisterModelListener listener) {
        mRegisterSkill.inputParam(request);
        mRegisterSkill.perform(new OnSkillListener<RegisterResult>() {
            @Override
            public void onResponse(RegisterResult result) {
                if (listener == null) {
                    return;
                }
                listener.onRegisterModelResponse(result);
            }

            @Override
            public void onError(String errCode, String errMessage) {
                if (listener == null) {
                    return;
                }
                listener.onRegisterModelError(errCode, errMessage);
            }
        });
    }

    /**
     * Same flow as register, but it uses the separate re-register skill and reports to
     * OnReRegisterModelListener.
     */
    public void reRegister(RegisterRequest request, final CallBack.OnReRegisterModelListener listener) {
        mReRegisterSkill.inputParam(request);
        mReRegisterSkill.perform(new OnSkillListener<RegisterResult>() {
            @Override
            public void onResponse(RegisterResult result) {
                if (listener == null) {
                    return;
                }
                listener.onReRegisterModelResponse(result);
            }

            @Override
            public void onError(String errCode, String errMessage) {
                if (listener == null) {
                    return;
                }
                listener.onReRegisterModelError(errCode, errMessage);
            }
        });
    }

    /**
     * Passes the caller's SearchRequest to the search skill and relays its result or error.
     */
    public void search(SearchRequest request, final CallBack.OnSearchModelListener listener) {
        mSearchSkill.inputParam(request);
        mSearchSkill.perform(new OnSkillListener<SearchResult>() {
            @Override
            public void onResponse(SearchResult result) {
                if (listener == null) {
                    return;
                }
                listener.onSearchModelResponse(result);
            }

            @Override
            public void onError(String errCode, String errMessage) {
                if (listener == null) {
                    return;
                }
                listener.onSearchModelError(errCode, errMessage);
            }
        });
    }

    /**
     * Packs the two audio parameters into one ComparisonRequest, keeping argument order: the first
     * argument goes into the first constructor slot.
     */
    public void comparison(AudioParam audio0Param, AudioParam audio1Param, final CallBack.OnCompareModelListener listener) {
        ComparisonRequest request = new ComparisonRequest(audio0Param, audio1Param);
        mCompareModelSkill.inputParam(request);
        mCompareModelSkill.perform(new OnSkillListener<CompareResult>() {
            @Override
            public void onResponse(CompareResult result) {
                if (listener == null) {
                    return;
                }
                listener.onCompareModelResponse(result);
            }

            @Override
            public void onError(String errCode, String errMessage) {
                if (listener == null) {
                    return;
                }

                listener.onCompareModelError(errCode, errMessage);
            }
        });
    }

    /**
     * Passes the caller's VerifyRequest to the verify skill and relays its result or error.
     */
    public void verify(VerifyRequest request, final CallBack.OnVerifyModelListener listener) {
        mVerifyModelSkill.inputParam(request);
        mVerifyModelSkill.perform(new OnSkillListener<VerifyResult>() {
            @Override
            public void onResponse(VerifyResult result) {
                if (listener == null) {
                    return;
                }
                listener.onVerifyResponse(result);
            }

            @Override
            public void onError(String errCode, String errMessage) {
                if (listener == null) {
                    return;
                }
                listener.onVerifyError(errCode, errMessage);
            }
        });
    }

    /**
     * Passes the caller's FetchRequest to the fetch skill and relays its result or error.
     */
    public void fetch(FetchRequest request, final CallBack.OnFetchModel listener) {
        mFetchModelSkill.inputParam(request);
        mFetchModelSkill.perform(new OnSkillListener<FetchResult>() {
            @Override
            public void onResponse(FetchResult result) {
                if (listener == null) {
                    return;
                }
                listener.onFetchResponse(result);
            }

            @Override
            public void onError(String errCode, String errMessage) {
                if (listener == null) {
                    return;
                }
                listener.onFetchError(errCode, errMessage);
            }
        });
    }

    /**
     * Reads one model by bizId, sent as a query parameter. The request tag and log tags reuse
     * "getAllDb".
     */
    public void getModel(String bizId, final CallBack.OnGetModelListener listener) {

        HashMap<String, Object> req = new HashMap<>();
        req.put("bizId", bizId);

        OkHttpUtils.get().tag("getAllDb")
                .url(OkHttpConfig.ISVP_GET_MODEL, "get", req)
                .build()
                .execute(new GenericsCallback<GetModelResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener == null) {
                            return;
                        }
                        LogUtils.d("getAllDb", "onError:" + e.getMessage());
                        listener.onGetModelError(ErrorCode.NET_ERROR, ErrorCode.DES_NET_ERROR);
                    }

                    @Override
                    public void onResponse(GetModelResult response, int id) {
                        if (listener == null) {
                            return;
                        }
                        // A null response is handled as in getAllDb: it becomes a data error
                        // before any state is read.
                        if (response == null) {
                            LogUtils.d("getAllDb", "查询声纹目标库response == null :"+"10001请求返回数据为空");
                            listener.onGetModelError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            return;
                        }

                        if (!TextUtils.isEmpty(response.getState())
                                && response.getState().equals(ErrorCode.SUCCESS_CODE)) {
                            // Success needs both the outer body and its nested body to be
                            // non-null; if either is missing, the result is reported as a data
                            // error.
                            if (response.getBody() != null && response.getBody().getBody() !=null) {
                                listener.onGetModelResponse(response);
                                LogUtils.d("getAllDb", "查询声纹目标库response:"+response.toString());
                            } else {
                                LogUtils.d("getAllDb", "查询声纹目标库body== null :"+"10001请求返回数据为空");
                                listener.onGetModelError(ErrorCode.DATA_ERROR, ErrorCode.DES_DATA_ERROR);
                            }
                        } else {
                            listener.onGetModelError(response.getErrorCode(), response.getErrorMessage());
                            LogUtils.d("getAllDb", "网关错误码："+response.getErrorCode()+response.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Passes the caller's EnterModelRequest to the enter-model skill. Errors arrive at the
     * listener as (code, errMsg).
     */
    public void enterModel(EnterModelRequest request,final CallBack.OnEnterModel listener) {
        mEnterModelSkill.inputParam(request);
        mEnterModelSkill.perform(new OnSkillListener<EnterModelResult>() {
            @Override
            public void onResponse(EnterModelResult result) {
                if (listener == null) {
                    return;
                }
                listener.onEnterModelResponse(result);
            }

            @Override
            public void onError(String errCode, String errMessage) {
                if (listener == null) {
                    return;
                }
                listener.onEnterModelError(errCode, errMessage);
            }
        });
    }
}
