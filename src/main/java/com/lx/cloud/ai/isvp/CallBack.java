/*
 * Declares the listener interfaces that IsvpClient uses to hand back the outcome of each
 * voiceprint database or model operation. Every interface has two methods: one receives a typed
 * result object on success, and the other receives an error code and a message. A caller passes
 * one listener per call. For any single call, IsvpClient invokes at most one of the two methods,
 * and invokes neither when the listener is null.
 */
package com.lx.cloud.ai.isvp;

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

public interface CallBack {

    interface OnCreateDbListener {

        /**
         * IsvpClient.createDb forwards the skill's CreateDbResult here without checking it.
         */
        void onCreateDbResponse(CreateDbResult result);

        /**
         * The code and message come unchanged from the create-database skill's onError.
         */
        void onCreateDbError(String errCode, String errMsg);
    }

    interface OnGetAllDbListener {

        void onGetAllDbResponse(ObtainAllDbResult result);

        void onGetAllDbError(String errCode, String errMsg);
    }

    /**
     * getDb reports here. It delivers the SearchDbResult once the gateway state matches the
     * success code, without checking the body.
     */
    interface OnGetDb {

        void onGetDbResponse(SearchDbResult result);

        void onGetDbError(String errCode, String errMsg);
    }

    interface OnDeleteModelListener {

        /**
         * deleteModel reaches this only after the gateway state and the body's own state code of 0
         * both pass.
         */
        void onDeleteModelResponse(DeleteSingleModel result);

        void onDeleteModelError(String errCode, String errMsg);
    }

    interface OnRegisterModelListener {

        void onRegisterModelResponse(RegisterResult result);

        void onRegisterModelError(String errCode, String errMsg);
    }

    /**
     * Shares RegisterResult with OnRegisterModelListener but is driven by the separate re-register
     * skill.
     */
    interface OnReRegisterModelListener {

        void onReRegisterModelResponse(RegisterResult result);

        void onReRegisterModelError(String errCode, String errMsg);
    }

    interface OnSearchModelListener {

        void onSearchModelResponse(SearchResult result);

        void onSearchModelError(String errCode, String errMsg);
    }

    interface OnCompareModelListener {

        void onCompareModelResponse(CompareResult result);

        void onCompareModelError(String errCode, String errMsg);
    }

    interface OnVerifyModelListener {

        void onVerifyResponse(VerifyResult result);

        void onVerifyError(String errCode, String errMsg);
    }

    interface OnFetchModel {
        void onFetchResponse(FetchResult result);

        void onFetchError(String errCode, String errMsg);
    }

    interface OnGetModelListener {

        /**
         * getModel reaches this only when both the outer and the nested body are non-null.
         */
        void onGetModelResponse(GetModelResult result);

        void onGetModelError(String errCode, String errMsg);
    }

    interface OnEnterModel {
        void onEnterModelResponse(EnterModelResult result);

        /**
         * The first parameter carries the same error code that the other listeners call errCode.
         */
        void onEnterModelError(String code, String errMsg);
    }
}
