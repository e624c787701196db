/*
 * Retrofit interface for the update check. It sends a GET to update/latest, relative to the base
 * URL, with product id, version and channel as query parameters, and the response is read into
 * UpdateResponseBean.
 */
package com.ralrobex.spaceplus.setting.api;

import com.ralrobex.spaceplus.setting.update.bean.UpdateResponseBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 升级接口
 */
public interface UpdateApi {
    @GET("update/latest")
    Call<UpdateResponseBean> getLatestApkVersion(@Query("product_id") String productId,
                                                 @Query("product_version") String productVersion,
                                                 @Query("channel") String channel);
}
