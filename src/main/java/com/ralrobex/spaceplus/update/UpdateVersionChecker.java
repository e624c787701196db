/*
 * Builds, without sending, the Retrofit call that asks the update service for the newest client
 * version. The host comes from the first base URL supplied by BaseRequest.
 */
package com.ralrobex.spaceplus.update;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.base.network.BaseRequest;
import com.ralrobex.spaceplus.setting.api.UpdateApi;
import com.ralrobex.spaceplus.setting.update.bean.UpdateResponseBean;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.mig.commonframework.network.RetrofitFactory;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;

/**
 *  Des:
 *  检测最新版本的客户端
 */
public class UpdateVersionChecker extends BaseRequest {
    public static String TAG = UpdateVersionChecker.class.getSimpleName();

    public static UpdateVersionChecker newInstance() {
        return new UpdateVersionChecker();
    }

    /**
     * Full request and response bodies are logged only in debug builds. The three strings go
     * unchanged to UpdateApi.getLatestApkVersion, and the caller must execute or enqueue the
     * returned Call.
     */
    public Call<UpdateResponseBean> requestLatestVersion(String productId, String productVersion, String productDisplayVersion) {
        RetrofitFactory retrofitFactory = RetrofitFactory.getInstance(CleanApplication.getContext(), getBaseUrls()[0]);
        retrofitFactory.setLogging(DebugUtils.isDebug(), HttpLoggingInterceptor.Level.BODY);
        UpdateApi updateApi = retrofitFactory.getRetrofit().create(UpdateApi.class);
        return updateApi.getLatestApkVersion(productId, productVersion, productDisplayVersion);
    }


}
