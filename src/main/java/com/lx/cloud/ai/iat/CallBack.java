package com.lx.cloud.ai.iat;

/**
 * 语音听写回调
 */
public interface CallBack {
    interface IatListen {

        void onIatResponse(IatResult baseBean);

        /**
         * iatSid is the session id that startListening created for the failing request.
         */
        void onIatError(String errorCode, String errorMessage,String iatSid);
    }
}
