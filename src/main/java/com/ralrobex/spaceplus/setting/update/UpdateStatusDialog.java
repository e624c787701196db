/*
 * Shows one of five update status screens: checking, no network, no new version, error or SD card
 * full. Each static factory builds a dialog, shows it through DialogUtils so onCreate binds the
 * views, and then calls the matching show method. That method hides the unused views, sets the
 * message, and restyles the single visible button and its click action. Only the checking screen
 * keeps the progress bar visible. The button dismisses the dialog on every screen except SD card
 * full, where it finishes the activity and kills the process; the back key and outside touches
 * never close the dialog.
 */
package com.ralrobex.spaceplus.setting.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.setting.update.bean.UpdateResponseBean;
import com.ralrobex.spaceplus.util.DialogUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralsadex.framework.log.NLog;

import retrofit2.Call;

public class UpdateStatusDialog extends Dialog {
    private static final String TAG = UpdateStatusDialog.class.getName();
    private ProgressBar progressBar;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView msgTv;
    private TextView tipsTv;
    private TextView oldVersionTv;
    private TextView newVersionTv;
    /**
     * Read only by showSdCardFull, which casts it to Activity, so that screen needs an Activity
     * context.
     */
    private Context context;

    public UpdateStatusDialog(Context context) {
        this(context, R.style.update_dialog);
        this.context = context;
    }

    public UpdateStatusDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_lay_update_dialog);
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(R.id.update_progressbar);
        oldVersionTv = findViewById(R.id.update_old_version_tv);
        tipsTv = findViewById(R.id.update_tips_tv);
        msgTv = findViewById(R.id.update_msg_tv);
        newVersionTv = findViewById(R.id.update_new_version_tv);
        negativeButton = findViewById(R.id.update_negative_bt);
        positiveButton = findViewById(R.id.update_positive_bt);
    }


    /**
     * Like every show method, this must run after onCreate has bound the views. Unlike the others,
     * it leaves the layout's own margins on newVersionTv.
     */
    public void showNoNetwork() {
        progressBar.setVisibility(View.GONE);
        // The size from ResourceUtils.getDimension is applied as raw pixels, hence
        // COMPLEX_UNIT_PX.
        newVersionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.main_sp_14));
        newVersionTv.setText(R.string.main_update_no_network);
        oldVersionTv.setVisibility(View.GONE);
        msgTv.setVisibility(View.GONE);
        tipsTv.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setText(R.string.main_update_yes);
        positiveButton.setTextColor(ResourceUtils.getColor(R.color.main_sk_update_dlg_text_green));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showNoNewVersion() {
        progressBar.setVisibility(View.GONE);
        newVersionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.main_sp_14));
        // The cast requires newVersionTv's parent to be a RelativeLayout; any other parent would
        // throw ClassCastException. The margins come from dimension resources, as pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newVersionTv.getLayoutParams();
        params.topMargin = ResourceUtils.getDimension(R.dimen.main_update_new_version_tv_margin_top);
        params.bottomMargin = ResourceUtils.getDimension(R.dimen.main_update_new_version_tv_margin_bottom);
        newVersionTv.setLayoutParams(params);
        newVersionTv.setText(R.string.main_update_no_new_version_tips);
        oldVersionTv.setVisibility(View.GONE);
        msgTv.setVisibility(View.GONE);
        tipsTv.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setText(R.string.main_update_yes);
        positiveButton.setTextColor(ResourceUtils.getColor(R.color.main_sk_history_item_top10_cache));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The button reads main_update_no in white here. Clicking it only dismisses the dialog; a
     * request already in flight is not touched and still reports back.
     */
    public void showChecking(Call<UpdateResponseBean> call) {
        progressBar.setVisibility(View.VISIBLE);
        newVersionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.main_sp_14));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newVersionTv.getLayoutParams();
        params.topMargin = ResourceUtils.getDimension(R.dimen.main_update_new_version_tv_margin_top);
        params.bottomMargin = ResourceUtils.getDimension(R.dimen.main_update_new_version_tv_margin_bottom);
        newVersionTv.setLayoutParams(params);
        newVersionTv.setText(R.string.main_update_checking);
        oldVersionTv.setVisibility(View.GONE);
        msgTv.setVisibility(View.GONE);
        tipsTv.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setText(R.string.main_update_no);
        positiveButton.setTextColor(ResourceUtils.getColor(R.color.main_sk_white_87));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shown both for a failed request and for a bad or empty response.
     */
    public void showError () {
        progressBar.setVisibility(View.GONE);
        newVersionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.main_sp_14));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newVersionTv.getLayoutParams();
        params.topMargin = ResourceUtils.getDimension(R.dimen.main_update_new_version_tv_margin_top);
        params.bottomMargin = ResourceUtils.getDimension(R.dimen.main_update_new_version_tv_margin_bottom);
        newVersionTv.setLayoutParams(params);
        newVersionTv.setText(R.string.main_update_error);
        oldVersionTv.setVisibility(View.GONE);
        msgTv.setVisibility(View.GONE);
        tipsTv.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setText(R.string.main_update_yes);
        positiveButton.setTextColor(ResourceUtils.getColor(R.color.main_sk_history_item_top10_cache));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The only screen whose button ends the app instead of just closing the dialog.
     */
    public void showSdCardFull () {
        progressBar.setVisibility(View.GONE);
        newVersionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.main_sp_14));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newVersionTv.getLayoutParams();
        params.topMargin = ResourceUtils.getDimension(R.dimen.main_update_new_version_tv_margin_top);
        params.bottomMargin = ResourceUtils.getDimension(R.dimen.main_update_new_version_tv_margin_bottom);
        newVersionTv.setLayoutParams(params);
        newVersionTv.setText(R.string.main_sd_card_full);
        oldVersionTv.setVisibility(View.GONE);
        msgTv.setVisibility(View.GONE);
        tipsTv.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setText(R.string.main_update_yes);
        positiveButton.setTextColor(ResourceUtils.getColor(R.color.main_sk_history_item_top10_cache));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity first and then kills this app's own process, so nothing
                // runs after the click.
                Activity activity = (Activity) context;
                activity.finish();
                Process.killProcess(Process.myPid());
            }
        });
    }

    @Override
    public void onBackPressed () {
        // The back key is ignored so the dialog stays open
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "cancel onBackPressed");
        }
    }

    /**
     * Each factory shows the dialog before calling its show method, because the views do not exist
     * until onCreate has run. The dialog is returned so the caller can dismiss it later.
     */
    public static UpdateStatusDialog errorDialog(Context context) {
        UpdateStatusDialog dialog = new UpdateStatusDialog(context);
        DialogUtils.show(dialog);
        dialog.showError();
        return dialog;
    }

    public static UpdateStatusDialog checkingDialog(Context context, Call<UpdateResponseBean> call) {
        UpdateStatusDialog dialog = new UpdateStatusDialog(context);
        DialogUtils.show(dialog);
        dialog.showChecking(call);
        return dialog;
    }

    public static UpdateStatusDialog noNewVersionDialog(Context context) {
        UpdateStatusDialog dialog = new UpdateStatusDialog(context);
        DialogUtils.show(dialog);
        dialog.showNoNewVersion();
        return dialog;
    }

    public static UpdateStatusDialog noNetworkDialog(Context context) {
        UpdateStatusDialog dialog = new UpdateStatusDialog(context);
        DialogUtils.show(dialog);
        dialog.showNoNetwork();
        return dialog;
    }

    public static UpdateStatusDialog sdCardFullDialog(Context context) {
        UpdateStatusDialog dialog = new UpdateStatusDialog(context);
        DialogUtils.show(dialog);
        dialog.showSdCardFull();
        return dialog;
    }
}
