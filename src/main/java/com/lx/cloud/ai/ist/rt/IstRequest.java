/*
 * Real-time transcription request that reuses IatRequest unchanged and passes all four constructor
 * arguments up.
 */
package com.lx.cloud.ai.ist.rt;

import com.lx.cloud.ai.iat.IatRequest;

import java.io.File;

/**
 * 实时转写请求数据，与语音听写的请求相同
 */
public class IstRequest extends IatRequest {

    public IstRequest(SessionBean istSessionRequest, File file, String language, String streamId) {
        super(istSessionRequest, file, language, streamId);
    }

    /**
     * Casts back the session the constructor stored, which its signature limits to the ist.rt
     * SessionBean.
     */
    public SessionBean getIstSessionRequest() {
        return (SessionBean) getIatSessionRequest();
    }
}
