/*
 * Shows a RecyclerView list whose row 0 is a header and whose later rows are the AppInfo list, so
 * every position is shifted by one. toDataPosition subtracts one when binding, and refreshItem
 * adds one when notifying. The header type is picked when its holder is created. With usage access
 * it is a status title showing counts and fingerprint state. Without it, it is a prompt that opens
 * the system usage-access settings. updateStatus swaps the status model and rebinds only row 0.
 * App rows cache icons on their models and report clicks through the listener.
 */
package com.ralsadex.applock.module.launch.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.applock.AppLockState;
import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.status.AppLockStatus;
import com.ralsadex.applock.module.launch.activity.AppListActivity;
import com.ralsadex.applock.module.launch.view.LaunchViewHelper;
import com.ralsadex.applock.module.permission.UsageAccessHelper;
import com.ralsadex.applock.module.view.TransformView;
import com.ralsadex.applock.utils.LogUtils;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;

import java.lang.ref.SoftReference;
import java.util.List;

public class NewApplistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum TYPE {
        TITLE_TYPE, ITEM_TYPE
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * May be null; the title row then keeps its inflated defaults because bind does nothing.
     */
    private AppLockStatus statusModel;

    private List<AppInfo> items;

    private Context context;

    private PackageManager packageManager;

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public NewApplistAdapter(Context context, AppLockStatus statusModel, List<AppInfo> list) {
        this.context = context;
        this.statusModel = statusModel;
        this.items = list;
        packageManager = context.getPackageManager();
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the header. An empty list gives just the
        // header, and 3 apps give 4 rows.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE.TITLE_TYPE.ordinal() : TYPE.ITEM_TYPE.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE.TITLE_TYPE.ordinal()) {
            // Usage access is checked only when the header holder is created, not on each bind. An
            // existing title holder keeps its kind until a new one is created.
            if (AppLockState.hasUsageAccess(context)) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.recycle_applist_title, parent, false);
                holder = new TitleHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.recycle_applist_title_no_usage_access, parent, false);
                holder = new AccessHolder(itemView);
            }

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycle_applist_item, parent, false);
            holder = new AppHolder(view);
        }
        return holder;
    }

    // The first row is the title, so list positions are shifted by one
    private int toDataPosition(int position) {
        // For example, row 1 maps to items index 0 and row 4 to index 3.
        return position - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An AccessHolder matches neither branch and is left as set up in its constructor.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind(statusModel);
        } else if (holder instanceof AppHolder) {
            final int pos = toDataPosition(position);
            AppInfo model = items.get(pos);
            // Reuses the icon while its soft reference survives. Otherwise it reloads the icon
            // from the PackageManager and caches a new soft reference on the model.
            if (model.getIconRef() != null && model.getIconRef().get() != null) {
                ((AppHolder) holder).iconView.setImageDrawable(model.getIconRef().get());
            } else {
                Drawable icon = model.getApplicationInfo().loadIcon(packageManager);
                ((AppHolder) holder).iconView.setImageDrawable(icon);
                model.setIconRef(new SoftReference<Drawable>(icon));
            }

            ((AppHolder) holder).nameView.setText(model.getName());
            // The per-app locked icon is shown only while locking is enabled globally.
            if (AppLockSettings.getInstance(context).isLockEnabled()) {
                ((AppHolder) holder).lockIconView.setBackgroundResource(model.isLocked() ? R.drawable.app_lock : R.drawable.app_unlock);
            } else {
                ((AppHolder) holder).lockIconView.setBackgroundResource(R.drawable.app_unlock);
            }

            // Both branches set visibility because recycled holders may still show a previous
            // row's description.
            if (model.hasDescription() && !TextUtils.isEmpty(model.getDescription())) {
                ((AppHolder) holder).descView.setText(model.getDescription());
                ((AppHolder) holder).descView.setVisibility(View.VISIBLE);
            } else {
                ((AppHolder) holder).descView.setVisibility(View.GONE);
            }

        }
    }


    private class TitleHolder extends RecyclerView.ViewHolder {

        private final TextView protectNumberView;
        private final TextView installedView;
        private final View fingerPrintWrapper;
        private final TextView fingerPrintDesc;
        private final TransformView transformView;

        TitleHolder(View itemView) {
            super(itemView);
            protectNumberView = (TextView) itemView.findViewById(R.id.protect_number_tv);
            installedView = (TextView) itemView.findViewById(R.id.installed_tv);
            fingerPrintWrapper = itemView.findViewById(R.id.finger_print_wrapper);
            fingerPrintDesc = (TextView) itemView.findViewById(R.id.finger_print_dec);
            transformView = (TransformView) itemView.findViewById(R.id.transform_view);
        }

        /**
         * All three parts are skipped when the model is null.
         */
        public void bind(AppLockStatus model) {
            if (model != null) {
                bindFingerprint(model);
                setInstalledCount(model.getInstalledCount());
                // Shows 0 protected apps while locking is disabled, whatever the model reports.
                setProtectNumber(AppLockSettings.getInstance(context).isLockEnabled() ? model.getProtectNumber() : 0);
            }
        }

        public void setInstalledCount(int count) {
            installedView.setText(context.getString(R.string.installed_format, count));
        }

        public void setProtectNumber(int number) {
            protectNumberView.setText(String.valueOf(number));
        }

        /**
         * Three states, shown only with usage access. With no fingerprint set up, the button opens
         * system settings. With a fingerprint but the feature off, the button enables it. With the
         * feature on, the view shows the circle. Without usage access the whole block is hidden.
         */
        public void bindFingerprint(AppLockStatus status) {
            if (UsageAccessHelper.hasUsageAccess(context)) {
                fingerPrintWrapper.setVisibility(View.VISIBLE);
                if (!UsageAccessHelper.hasFingerprint(context)) {
                    fingerPrintDesc.setText(context.getString(R.string.setting_dialog_notify_add_finger_message));
                    transformView.getButton().setText(context.getResources().getString(R.string.give_access));
                    transformView.getButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the top-level system Settings screen.
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });
                    setFingerprintCircle(false);
                } else {
                    fingerPrintDesc.setText(context.getString(R.string.applist_fingerprint_desc_enable));
                    if (!AppLockSettings.getInstance(context).isFingerprintEnabled()) {
                        transformView.getButton().setText(context.getResources().getString(R.string.ENABLE));
                        transformView.getButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saves the setting first, then starts the animation and removes
                                // the listener, so a second tap does nothing.
                                AppLockSettings.getInstance(context).setFingerprintEnabled(true);
                                transformView.startTransform();
                                transformView.getButton().setOnClickListener(null);
                            }
                        });
                        setFingerprintCircle(false);
                    } else {
                        setFingerprintCircle(true);
                    }
                }
            } else {
                fingerPrintWrapper.setVisibility(View.GONE);
            }


        }

        /**
         * CIRCLE marks fingerprint unlocking as on; TEXT shows the button with its label.
         */
        public void setFingerprintCircle(boolean isCircle) {
            if (isCircle) {
                transformView.setStatus(TransformView.Status.CIRCLE);
            } else {
                transformView.setStatus(TransformView.Status.TEXT);
            }
        }
    }

    private class AppHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        private TextView nameView;

        private TextView descView;

        private ImageView lockIconView;

        private RelativeLayout rootView;


        AppHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            descView = (TextView) itemView.findViewById(R.id.app_desc);
            lockIconView = (ImageView) itemView.findViewById(R.id.app_lock_icon);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            // Checked once at construction, so holders built before setOnItemClickListener get no
            // click handler.
            if (listener != null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This position counts the header row, so the matching items index is one
                        // less.
                        listener.onItemClick(v, AppHolder.this.getPosition());
                    }
                });
            }
        }
    }


    private class AccessHolder extends RecyclerView.ViewHolder {
        private final TextView giveAccessButton;

        public AccessHolder(View itemView) {
            super(itemView);
            giveAccessButton = (TextView) itemView.findViewById(R.id.give_access_btn);
            giveAccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the settings screen first, then posts the refresh, then calls
                    // startIfAllowed.
                    openUsageSettings(context);
                    scheduleRefresh();
                    UsageAccessHelper.startIfAllowed(context, AppListActivity.class);
                }
            });
        }

        private void openUsageSettings(Context context) {
            try {
                // The action set here is replaced with VIEW below. The explicit component decides
                // which settings screen opens.
                Intent intent = new Intent("/");
                ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$UsageAccessSettingsActivity");

                // MULTIPLE_TASK lets the settings screen open in a task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setComponent(componentName);
                intent.setAction("android.intent.action.VIEW");

                ((Activity) context).startActivityForResult(intent, 3);

            } catch (ActivityNotFoundException e) {
                // Reached when the device has no activity matching that settings component. The
                // user sees a short toast and no screen opens.
                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Posting with zero delay to the main looper runs the refresh after the current click
         * handling returns, not inline. Any exception it throws is logged and dropped.
         */
        private void scheduleRefresh() {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LaunchViewHelper.getInstance(context.getApplicationContext()).refresh();
                    } catch (Exception e) {
                        LogUtils.logError(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }

    /**
     * Returns the list passed to the constructor itself. Changes made through it need a notify
     * call before they show.
     */
    public List<AppInfo> getItems() {
        return items;
    }

    /**
     * A null status is ignored. Otherwise only row 0 is rebound, and the app rows are left as they
     * are.
     */
    public void updateStatus(AppLockStatus status) {
        if (status != null) {
            this.statusModel = status;
            this.notifyItemChanged(0);
        }
    }


    /**
     * Notifies every row whose package name matches. Row i + 1 is used because of the header, so
     * an app at index 2 refreshes row 3.
     */
    public void refreshItem(AppInfo item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equals(item.getPackageName())) {
                notifyItemChanged(i + 1);
            }
        }
    }
}
