/*
 * Holds the gateway address and the path of each endpoint; request builders join the two at build
 * time, so a new gateway affects only requests built afterwards. The address is a single static
 * shared by all clients.
 */
package com.lx.cloud.net.okhttp;

/**
 * 网关地址与接口路径：每个接口的完整地址都由 GATEWAY 加上它的路径组成
 */
public class OkHttpConfig {
    /**
     * 网关地址，默认指向本机；应用在请求前用 setGateway 指向它的网关
     */
    public static volatile String GATEWAY = "http://localhost:8080";

    public static final String IAT_FILE_UPLOAD = "/iat/upload";
    public static final String IAT_QUERY_RESULT = "/iat/result";
    public static final String IST_FILE_UPLOAD = "/ist/upload";
    public static final String IST_QUERY_RESULT = "/ist/result";
    public static final String IST_NON_REAL_TIME = "/ist/nrt";
    public static final String NRST_FILE_UPLOAD = "/nrst/upload";
    public static final String NRST_CANCEL_FILE_UPLOAD = "/nrst/cancel";
    public static final String TRANSLATE = "/translate";
    public static final String ISVP_CREATE = "/isvp/db/create";
    public static final String ISVP_SEARCH_ALL_DB = "/isvp/db/all";
    public static final String ISVP_OBTAIN_DB_INFO = "/isvp/db/info";
    public static final String ISVP_DELETE = "/isvp/model/delete";
    public static final String ISVP_REGISTER = "/isvp/model/register";
    public static final String ISVP_REREGISTER = "/isvp/model/reregister";
    public static final String ISVP_SEARCH = "/isvp/search";
    public static final String ISVP_COMPARE = "/isvp/compare";
    public static final String ISVP_VERIFY = "/isvp/verify";
    public static final String ISVP_FETCH = "/isvp/model/fetch";
    public static final String ISVP_GET_MODEL = "/isvp/model/get";
    public static final String ISVP_ENTER_MODEL = "/isvp/model/enter";

    /**
     * No check or normalising is done; since GATEWAY is volatile, requests built later on other
     * threads see the new value.
     */
    public static void setGateway(String gateway) {
        GATEWAY = gateway;
    }

    /**
     * 接口路径对应的完整地址
     */
    public static String getUrl(String path) {
        return GATEWAY + path;
    }
}
