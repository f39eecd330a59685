/*
 * String constants pairing each error code with a DES_ message for the listeners' onError(code,
 * message) calls. Codes are grouped by their leading digits: 1000x for failures raised by the
 * client code itself, 2000x for gateway answers, 32xxx for speech synthesis, 4000x for file upload
 * and 7000x for translation and multi-file checks. Success is reported as a state of OK, not as a
 * numeric code.
 */
package com.lx.cloud.ai;

/**
 * 错误码
 */
public class ErrorCode {
    /**
     * 网络错误
     */
    public static final String NET_ERROR = "10000";
    /**
     * net_error 网络请求发生错误
     */
    public static final String DES_NET_ERROR = "网络请求发生错误";
    /**
     * 返回数据为空
     */
    public static final String DATA_ERROR = "10001";
    /**
     * des_data_error
     */
    public static final String DES_DATA_ERROR = "请求返回数据为空";

    /**
     * 文件为空
     */
    public static final String FILE_ERROR = "10002";

    /**
     * Sent by IatFileUploadSkill when the file to upload is null or a chunk cannot be read and
     * Base64-encoded.
     */
    public static final String DES_FILE_ERROR = "文件为空";

    /**
     * 分割后的小文件为空
     */
    public static final String FILE_SMALL_ERROR = "10003";

    /**
     * Sent when splitting yields no chunks, when an upload message finds the chunk queue empty or
     * null, or when a queued chunk path is empty.
     */
    public static final String DES_SMALL_FILE_ERROR = "分割后的小文件为空";

    /**
     * 分割后的小文件base64大小超出限制
     */
    public static final String FILE_BYTES_ERROR = "10004";

    public static final String DES_FILE_BYTES_ERROR = "分割后的小文件base64大小超出限制";

    /**
     * 网关请求统一报错码20000+
     */
    public static final String GLOBAL_REST_BIZ_FORBIDDEN = "20001";
    public static final String DES_GLOBAL_REST_BIZ_FORBIDDEN = "无此产品操作权限";
    public static final String FORBIDDEN_USERID_NOT_EXIST = "20002";
    public static final String DES_FORBIDDEN_USERID_NOT_EXIST = "认证失败，USER_ID不存在";
    public static final String FORBIDDEN_ORDER_NOT_EXIST = "20003";
    public static final String DES_FORBIDDEN_ORDER_NOT_EXIST = "当前用户未订购此产品";
    public static final String FORBIDDEN_ORDER_FREEZE = "20004";
    public static final String DES_FORBIDDEN_ORDER_FREEZE = "当前用户此产品已被冻结，无法使用服务";

    public static final String ERROR_PARAM = "20005";
    public static final String DES_ERROR_PARAM = "请求参数错误";

    public static final String ERROR_QPS_OVER_LIMIT = "20006";
    public static final String DES_ERROR_QPS_OVER_LIMIT = "并发路数达到能力上限";

    public static final String ERROR_INVOKE_EGINE = "20007";
    public static final String DES_ERROR_INVOKE_EGINE = "调用引擎能力异常";

    public static final String ERROR_INTERNAL = "20008";
    public static final String DES_ERROR_INTERNAL = "服务端内部错误";

    public static final String ERROR_COMMON = "20009";
    public static final String DES_ERROR_COMMON = "操作失败";


    /**
     * Compared with a response's state rather than its error code; IatFileUploadSkill treats any
     * other or empty state as a failure and forwards the response's own code and message.
     */
    public static final String SUCCESS_CODE = "OK";
    public static final String DES_SUCCESS_CODE = "成功";


    //------------------------------tts-----------------------
    public static final String TTS_GENERA_ERROR="32001";
    public static final String TTS_ENGINE_ERROR="32002";
    public static final String TTS_QUEUE_FULL_ERROR="32003";
    public static final String TTS_INVALID_PARAM_ERROR="32005";
    public static final String TTS_EMPTY_INPUT_ERROR="32006";



    /**
     * 语音合成文本长度非法
     */
    public static final String ERROR_TTS_TEXT_LENGTH_EXCEED_LIMIT = "32007";
    public static final String DES_ERROR_TTS_TEXT_LENGTH_EXCEED_LIMIT = "语音合成文本长度过长";

    public static final String ERROR_TTS_RESULT_TIMEOUT = "320008";
    public static final String DES_ERROR_TTS_RESULT_TIMEOUT = "语音合成等待结果超时";


    //------------------------------file------------------

    public static final String FILE_ID_ERROR = "40001";
    /**
     * FILE_ID_ERROR and ERROR_FILE_UPLOADER_ID_NOT_EXISTS carry different codes for messages that
     * both name a missing uploader id.
     */
    public static final String DES_FILE_ID_ERROR = "uploaderId不存在";
    /**
     * 文件MD5校验失败
     */
    public static final String ERROR_FILE_MD5 = "40004";
    public static final String DES_ERROR_FILE_MD5 = "文件MD5校验失败";

    public static final String ERROR_FILE_UPLOADER_ID_NOT_EXISTS = "40005";
    public static final String DES_ERROR_FILE_UPLOADER_ID_NOT_EXISTS = "文件上传uploader_id不存在";

    public static final String ERROR_FILE_URL_EXPIRE = "40006";
    public static final String DES_ERROR_FILE_URL_EXPIRE = "文件不存在或URL过期";

    public static final String ERROR_FILE_NOT_STANDARD_URL = "40007";
    public static final String DES_ERROR_FILE_NOT_STANDARD_URL = "文件URL非标准格式";

    public static final String ERROR_FILE_SIZE_EXCEED_LIMIT = "40008";
    public static final String DES_ERROR_FILE_SIZE_EXCEED_LIMIT = "文件超过最大允许大小";

    public static final String ERROR_FILE_TIME_EXCEED_LIMIT = "40009";
    public static final String DES_ERROR_FILE_TIME_EXCEED_LIMIT = "文件时长超过最大允许大小";

    public static final String ERROR_FILE_INCOMPLETE = "40010";
    public static final String DES_ERROR_FILE_INCOMPLETE = "分片上传部分分片不存在";

    /**
     * 翻译文本长度非法
     */
    public static final String ERROR_TRANS_TEXT_LENGTH_EXCEED_LIMIT="70001";
    public static final String DES_ERROR_TRANS_TEXT_LENGTH_EXCEED_LIMIT="翻译文本长度过长";

    /**
     * Holds the same string as the translation length code, so a check on the code alone matches
     * both; IatFileUploadSkill.perform sends it when chunks from an earlier file are still queued.
     */
    public static final String FILE_MULTIPLY_ERROR="70001";
    public static final String DES_FILE_MULTIPLY_ERROR="多文件传输错误";


}
