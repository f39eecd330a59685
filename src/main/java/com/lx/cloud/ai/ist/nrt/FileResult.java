/*
 * Reply to one chunk upload for non-real-time transcription. The upload_id ties later chunks and a
 * CancelFileBean to the same upload, and file_url, once present, is the uploaded file address that
 * NrtRequestParam's audio.uri takes.
 */
package com.lx.cloud.ai.ist.nrt;

import com.lx.cloud.ai.BaseResultBean;

/**
 * 非实时转写分片上传返回：upload_id，最后一片上传后还有 file_url
 */
public class FileResult extends BaseResultBean {
    public BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        public String upload_id;
        public String file_url;

        public String getUpload_id() {
            return upload_id;
        }

        public void setUpload_id(String upload_id) {
            this.upload_id = upload_id;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }
    }
}
