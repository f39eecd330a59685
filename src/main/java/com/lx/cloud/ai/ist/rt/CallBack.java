/*
 * Callback contract for real-time transcription: each polled result, or an error tagged with the
 * session id.
 */
package com.lx.cloud.ai.ist.rt;

public interface CallBack {
    interface IstListener {
        void onIstResponse(RtResult result);

        void onIstError(String errorCode, String errorMessage, String sid);
    }
}
