/*
 * Integer error codes that adapters hand to their listeners when a load fails. AdmobEventForwarder
 * maps Admob's four request errors onto values 0 to 3, and HawkNativeAdapter's keyword filter
 * reports 13.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * As an annotation type, its fields are implicitly public static final ints, so callers read them
 * as plain constants such as ErrorCode.ERROR_CODE_NO_FILL.
 */
public @interface ErrorCode {
    /**
     * 内部错误
     */
    int ERROR_CODE_INTERNAL_ERROR = 0;
    /**
     * 无效的请求
     */
    int ERROR_CODE_INVALID_REQUEST = 1;
    /**
     * 网络错误
     */
    int ERROR_CODE_NETWORK_ERROR = 2;
    /**
     * Admob无广告回应
     */
    int ERROR_CODE_NO_FILL = 3;
    /**
     * Hawk服务器返回无数据
     */
    int HKSDK_NETWORK_ERROR = 4;
    /**
     * 异常
     */
    int ERROR_CODE_EXCEPTION = 5;
    /**
     * sdk初始化错误，没能初始化任何平台广告sdk
     */
    int INIT_CONFIG_ERROR = 10;

    int ERROR_CODE_PLACEMENTID_ERROR = 11;
    /**
     * 加载中
     */
    int LOADING = 12;

    /**
     * 关键词被过滤
     */
    int ERROR_CODE_KEYWORD_FILTERED = 13;

    /**
     * sdk服务端返回的、没有该三方广告sdk
     */
    int NOT_FOUND_PLATFORM_SDK = 20;

    /**
     * 未知错误
     */
    int ERROR_UNKNOWN = 9999;

}
