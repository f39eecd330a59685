/*
 * Cancel-request body that names the upload by the upload_id a FileResult returned.
 */
package com.lx.cloud.ai.ist.nrt;

/**
 * 取消分片上传的请求参数
 */
public class CancelFileBean {
    public String upload_id;

    public CancelFileBean(String uploadId) {
        this.upload_id = uploadId;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }
}
