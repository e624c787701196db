/*
 * Runs an update check that the user starts by hand, reporting each stage in a dialog. checkUpdate
 * runs the base check, shows a no-network dialog when offline, and otherwise calls doUpdate.
 * doUpdate shows a checking dialog right away and sends the request on ThreadPool after 500 ms.
 * The Retrofit result, or the exception, is posted back through handler to handleResponse or
 * handleFailure, which close the checking dialog and open an error, no-new-version or
 * NewVersionDialog. The inherited dialog field holds whichever dialog is current, and each step
 * asks canShowDialog before opening a new one.
 */
package com.ralrobex.spaceplus.setting.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.base.exception.TaskException;
import com.ralrobex.spaceplus.base.utils.AppPackages;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.setting.update.bean.UpdateBean;
import com.ralrobex.spaceplus.setting.update.bean.UpdateResponseBean;
import com.ralrobex.spaceplus.util.AppUtils;
import com.ralrobex.spaceplus.util.DialogUtils;
import com.ralrobex.spaceplus.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mig.commonframework.thread.ThreadPool;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 手动升级
 * */
public class UpdateChecker extends UpdateCheckerBase {
    private static final String TAG = UpdateChecker.class.getSimpleName();
    /**
     * new Handler() binds to the Looper of the thread that builds the checker, so that thread must
     * have a Looper; results are posted to it, and the dialogs are created there.
     */
    private Handler handler = new Handler();

    @Override
    public void checkUpdate(Context context) {
        super.checkUpdate(context);
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "HandUpdate checkUpdate");
        }
        // hasNtNetwork holds the negation, so true means no network is available.
        boolean hasNtNetwork = !NetworkHelper.sharedHelper().isNetworkAvailable();
        if (hasNtNetwork) {
            if (canShowDialog()) {
                dialog = UpdateStatusDialog.noNetworkDialog(contextRef.get());
            }
            return;
        }
        if (canShowDialog()) {
            doUpdate();
        }
    }


    /**
     * 处理升级
     */
    private void doUpdate() {
        // The blocking request runs on the pool, not on the caller's thread. Both outcomes are
        // posted back to handler, so dialog work never happens on the pool thread.
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final long startTime = System.currentTimeMillis();
                    if (DebugUtils.isDebug()) {
                        NLog.e(TAG, "HandUpdate doUpdate startTime = %d", startTime);
                    }

                    final String packageName = AppPackages.getSelfPackageName();
                    String channel = AppUtils.getChannel(CleanApplication.getAppContext());
                    // requestTime is sent to the server as a string and reused in handleResponse
                    // as the threshold a new innerVersion must exceed.
                    final long requestTime = TimeUtils.getUpdateTime();
                    Call<UpdateResponseBean> call = api.requestLatestVersion(packageName, String.valueOf(requestTime), channel);
                    if (DebugUtils.isDebug()) {
                        NLog.e(TAG, "HandUpdate doUpdate cost time1 = %d", System.currentTimeMillis() - startTime);
                    }
                    // execute() blocks, which is acceptable only because this runs on the pool;
                    // network and parsing failures are thrown into the catch below.
                    final Response<UpdateResponseBean> response = call.execute();
                    if (DebugUtils.isDebug()) {
                        NLog.e(TAG, "HandUpdate doUpdate cost time2 = %d", System.currentTimeMillis() - startTime);
                    }
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleResponse(response, requestTime);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // The exception is handed to handler so the error dialog opens on that thread;
                    // its message may be null, which handleFailure allows for.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleFailure(e.getMessage());
                            }
                        });
                    }
                }
            }
        }, 500);
        // Set synchronously while the request is still delayed, so the checking dialog is in the
        // dialog field before either posted callback calls closeDialog.
        dialog = UpdateStatusDialog.checkingDialog(contextRef.get(), null);
    }

    /**
     * Closes the checking dialog, then picks the outcome. A non-2xx response, or a TaskException
     * from api.checkResponse, leads to the error dialog. A null body also leads to the error
     * dialog, and null data leads to "no new version". Otherwise innerVersion is compared with
     * requestTime: with requestTime 100, innerVersion 120 opens NewVersionDialog, while 100 shows
     * "no new version".
     */
    private void handleResponse(Response<UpdateResponseBean> response, long requestTime) {
        closeDialog();
        try {
            if (response.isSuccessful()) {
                api.checkResponse(response);
            } else {
                if (DebugUtils.isDebug()) {
                    NLog.e(TAG, "update is fail");
                    NLog.e(TAG, String.valueOf(response.code()));
                }
                if (canShowDialog()) {
                    dialog = UpdateStatusDialog.errorDialog(contextRef.get());
                }
                return;
            }
        } catch (TaskException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
            if (canShowDialog()) {
                if(DebugUtils.isDebug()) {
                    NLog.e(TAG, "update is fail");
                }
                dialog = UpdateStatusDialog.errorDialog(contextRef.get());
            }
            return;
        }

        UpdateResponseBean responseBean = response.body();
        if (null != responseBean) {
            UpdateBean bean = responseBean.data;
            if (null == bean) {
                if (canShowDialog()) {
                    dialog = UpdateStatusDialog.noNewVersionDialog(contextRef.get());
                    if (DebugUtils.isDebug()) {
                        NLog.d(TAG, "no new Version");
                    }
                }
            } else if (bean.innerVersion  >  requestTime) {
                // The "update" preferences keep the last server bean as JSON under "newVersion",
                // and the last bean that asked for a popup under "showVersion".
                SharedPreferences preferences = CleanApplication.getAppContext().getSharedPreferences("update", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                Gson gson = new GsonBuilder().create();

                UpdateBean newBean = null;
                try {
                    // A missing or unparsable entry leaves newBean null, so the comparison below
                    // treats it as a change.
                    newBean = gson.fromJson(preferences.getString("newVersion", ""), UpdateBean.class);
                } catch (Exception e) {
                    if (DebugUtils.isDebug()) {
                        NLog.d(TAG, "bean is null");
                    }
                }

                UpdateBean showBean = null;
                try {
                    showBean = gson.fromJson(preferences.getString("showVersion", ""), UpdateBean.class);
                } catch (Exception e) {
                    if (DebugUtils.isDebug()) {
                        NLog.d(TAG, "bean is null");
                    }
                }

                // Preferences are only rewritten when the bean differs from the stored one. A bean
                // with popup > 0 also becomes showVersion. Otherwise a stored showVersion at or
                // above the new innerVersion is cleared: with showVersion 120, a bean at 120
                // clears it, but a bean at 130 keeps it.
                if (!bean.equals(newBean)) {
                    editor.putString("newVersion", gson.toJson(bean));
                    if(bean.popup > 0) {
                        editor.putString("showVersion", gson.toJson(bean));
                    }
                    else {
                        if(showBean != null) {
                            if (bean.innerVersion <= showBean.innerVersion) {
                                editor.putString("showVersion", "");
                            }
                        }
                    }
                }

                // apply() writes in the background, so the NewVersionDialog below is not held up
                // by disk I/O.
                editor.apply();

                if (canShowDialog()) {
                    // create() may return null (null downloadUrl), leaving dialog null;
                    // UpdateBean.isForceUpdate decides whether both buttons finish the host.
                    dialog = NewVersionDialog.create(contextRef.get(), bean.version, bean.apkSize, bean.description, bean.downloadUrl, UpdateBean.isForceUpdate(bean));
                }
            } else {
                if (canShowDialog()) {
                    dialog = UpdateStatusDialog.noNewVersionDialog(contextRef.get());
                    if (DebugUtils.isDebug()) {
                        NLog.d(TAG, "no new Version");
                    }
                }
            }
        } else {
            if (DebugUtils.isDebug()) {
                NLog.e(TAG, "update is fail, responseBean is null");
            }
            if (canShowDialog()) {
                dialog = UpdateStatusDialog.errorDialog(contextRef.get());
            }

        }
    }


    /**
     * Handles exceptions from the request thread; the cause is logged only in debug builds and
     * only when non-null.
     */
    private void handleFailure(String cause) {
        closeDialog();
        if (canShowDialog()) {
            dialog = UpdateStatusDialog.errorDialog(contextRef.get());
            if (cause != null
                    && DebugUtils.isDebug()) {
                NLog.e(TAG,  "update fail cause: " + cause);
            }
        }
    }

    @Override
    public void onResponse(Call<UpdateResponseBean> call, Response<UpdateResponseBean> response) {

    }

    @Override
    public void onFailure(Call<UpdateResponseBean> call, Throwable t) {

    }

    /**
     * Dismisses whatever dialog the shared field currently holds through DialogUtils.
     */
    private void closeDialog() {
        DialogUtils.dismiss(dialog);
    }

}
