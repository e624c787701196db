/*
 * Shows the apps that LockManager loads, with their lock state, and lets the user lock or unlock
 * them by tapping rows in the full list or in search results, reporting each change to analytics.
 * The load callback builds three things the adapter then uses: allApps, a per-package index of the
 * same objects, and a locked-count status. A tap on either list writes the change to AppLockDao
 * and moves every entry of that package through appsByPackage. It also updates selectedPackages
 * and unselectedPackages, whose sizes go into events. Collapsing the search or clearing its text
 * reloads LockManager and rebuilds the full list, and onStop releases LockManager, so onStart
 * loads again unless a search query is pending.
 */
package com.ralsadex.applock.module.launch.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.applock.R;
import com.ralsadex.applock.AppLockState;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.base.BaseActivity;
import com.ralsadex.applock.module.status.AppLockStatus;
import com.ralsadex.applock.module.event.AppLockEvent;
import com.ralsadex.applock.module.event.EventReporter;
import com.ralsadex.applock.module.launch.adapter.NewApplistAdapter;
import com.ralsadex.applock.module.launch.adapter.SearchResultAdapter;
import com.ralsadex.applock.module.launch.receiver.HomeTabReceiver;
import com.ralsadex.applock.module.launch.view.LaunchViewHelper;
import com.ralsadex.applock.module.launch.view.LinearRecyclerView;
import com.ralsadex.applock.module.lock.manager.AppsLoadCallback;
import com.ralsadex.applock.module.lock.manager.LockManager;
import com.ralsadex.applock.module.permission.UsageAccessHelper;
import com.ralsadex.applock.module.setting.activity.SettingsActivity;
import com.ralsadex.applock.utils.LogUtils;
import com.ralsadex.applock.utils.SearchSorter;
import com.ralsadex.applockpubliclibrary.library.config.AppSettings;
import com.ralsadex.applockpubliclibrary.library.module.flurry.AnalyticsTracker;
import com.ralsadex.applockpubliclibrary.library.module.flurry.OneTimeEvents;
import com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;
import com.ralsadex.framework.log.NLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements both adapter click interfaces: onItemClick(View, int) handles the full list, and
 * onItemClick(int) handles search results.
 */
public class AppListActivity extends BaseActivity implements View.OnClickListener,
        NewApplistAdapter.OnItemClickListener,
        SearchResultAdapter.OnItemClickListener {

    /**
     * Holds either the full-list adapter or the search adapter, and setAdapter swaps between them.
     */
    private LinearRecyclerView appListView;

    private AppLockDao appDb;
    /**
     * Entries from the last load; filterApps searches this list, and appsByPackage and the list
     * adapter hold the same objects, so changes made in place show everywhere.
     */
    private List<AppInfo> allApps;
    /**
     * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy.
     */
    private HomeTabReceiver homeReceiver;
    private Toolbar toolbar;
    private SearchView searchView;

    private NewApplistAdapter adapter;
    /**
     * Set to null by every loadApps, so the next filterApps builds a new adapter and puts it on
     * the list view; otherwise filterApps only notifies it, because it shares the searchResults
     * list object.
     */
    private SearchResultAdapter searchAdapter;
    /**
     * Created in loadFullList and afterwards only cleared and refilled, so an existing search
     * adapter keeps seeing the same list.
     */
    private List<AppInfo> searchResults;
    /**
     * True while the search action view is expanded; query text changes are acted on only in this
     * state.
     */
    private boolean searchActive;

    /**
     * Maps a package name to every entry with that name, since a package can appear more than
     * once; the toggle methods use it to keep all of a package's entries in one lock state.
     */
    private Map<String, List<AppInfo>> appsByPackage;
    /**
     * Total and locked counts shown by the list adapter; toggleAppAt moves the locked count by one
     * for each entry it changes.
     */
    private AppLockStatus lockCounter;
    private Handler handler;
    /**
     * Set only by the toolbar's navigation button, so onDestroy can report which way the screen
     * was left.
     */
    private boolean navigatedBack = false;
    /**
     * Filled with the packages checked at each load and with those checked by taps; a tap that
     * unchecks a package moves it to unselectedPackages.
     */
    private final HashSet<String> selectedPackages = new HashSet<String>();
    private final HashSet<String> unselectedPackages = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_applist_activity);
        appDb = new AppLockDao(getBaseContext());
        handler = new Handler();
        registerHomeReceiver();

        // Records in settings that the app list has been shown.
        AppLockSettings.getInstance(getBaseContext()).setAppListShown(true);
        setupToolbar();
        EventReporter.reportPageWithExtra("a503", "", "1");
    }

    private void registerHomeReceiver() {
        homeReceiver = new HomeTabReceiver();

        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(homeReceiver, homeFilter);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Reapply a pending search query, otherwise load the full list:

        if (!restoreSearchQuery()) {
            loadFullList();
        }

        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("os_version", Build.VERSION.RELEASE);
        OneTimeEvents.logOnce(this, "first_applock_list_show", extra);
        AnalyticsTracker.newEvent("applock_list_show").send();

        // The adapter is null until the first load callback; when the screen comes back it
        // refreshes the status from the counter of the previous load while the new load is still
        // running.
        if (null != adapter) {
            adapter.updateStatus(lockCounter);
        }

        // 埋点保护卡状态
        reportPermissionState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appListView = (LinearRecyclerView) findViewById(R.id.applist);
        //关闭RecyclerView的条目变更动画
        ((SimpleItemAnimator) appListView.getItemAnimator()).setSupportsChangeAnimations(false);
        findViewById(R.id.search_bg).setOnClickListener(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the exit as a toolbar back press before finishing, for the report
                        // sent in onDestroy.
                        navigatedBack = true;
                        finish();
                    }
                }
        );
    }


    private void loadFullList() {
        searchResults = new ArrayList<AppInfo>();
        loadApps();
    }

    /**
     * 埋点保护卡信息
     */
    private void reportPermissionState() {
        // SDK_INT greater than KITKAT_WATCH means API 21 or later. The first two checks test the
        // same condition, so permission_be_off and the "give" card event are always sent together.
        // The fingerprint events are considered only when usage access is granted or the platform
        // is older.
        final Context context = this;
        //权限消失
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !AppLockState.hasUsageAccess(getBaseContext())) {
            AnalyticsTracker.newEvent("permission_be_off").send();
        }

        //授权卡展示次数
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !AppLockState.hasUsageAccess(getBaseContext())) {
            AnalyticsTracker.newEvent("grand_access_card")
                    .addParam("state", "give").send();

            //指纹卡状态
        } else if (UsageAccessHelper.isFingerprintSupported(AppListActivity.this)) {
            // No enrolled fingerprint reports state "setting"; enrolled but the feature disabled
            // in AppLockSettings reports "enable"; enrolled and enabled reports nothing.
            if (!UsageAccessHelper.hasEnrolledFingerprint(AppListActivity.this)) {
                AnalyticsTracker.newEvent("fingerprint_card")
                        .addParam("state", "setting").send();
            } else if (!AppLockSettings.getInstance(context).isFingerprintEnabled()) {
                AnalyticsTracker.newEvent("fingerprint_card")
                        .addParam("state", "enable").send();
            }
        }
    }

    private void loadApps() {
        // Dropping the search adapter here makes the next filterApps attach a fresh one instead of
        // notifying an adapter that is no longer on the list.
        searchAdapter = null;
        showLoading();
        LockManager.getInstance(getBaseContext()).loadApps(new AppsLoadCallback<AppInfo>() {
            @Override
            public void onAppsLoaded(List<AppInfo> appInfos) {
                if (null != appInfos) {
                    // 记录初始选中的应用
                    for (AppInfo app : appInfos) {
                        if (app.isChecked()) {//选中的
                            selectedPackages.add(app.getPackageName());
                        }
                    }
                    if (DebugUtils.isDebug()) {
                        NLog.e("---->>", "初始选中数量 : " + selectedPackages.size());
                    }
                    allApps = appInfos;

                    // The index is rebuilt from the new list on every load. For example, two
                    // entries with package com.x give one key mapping to a list of both.
                    appsByPackage = new HashMap<String, List<AppInfo>>();

                    int lockedCount = 0;
                    for (AppInfo app : allApps) {
                        if (appsByPackage.get(app.getPackageName()) == null) {
                            List<AppInfo> apps = new ArrayList<AppInfo>();
                            apps.add(app);
                            appsByPackage.put(app.getPackageName(), apps);
                        } else {
                            appsByPackage.get(app.getPackageName()).add(app);
                        }

                        // lockedCount counts entries, not packages, so a package with two locked
                        // entries adds 2, matching the per-entry changes in toggleAppAt.
                        if (app.isLocked()) {
                            lockedCount += 1;
                        }
                    }

                    lockCounter = new AppLockStatus();
                    lockCounter.setTotalCount(allApps.size());
                    lockCounter.setLockedCount(lockedCount);

                    adapter = new NewApplistAdapter(AppListActivity.this,
                            lockCounter, allApps);
                    adapter.setOnItemClickListener(AppListActivity.this);
                    appListView.setAdapter(adapter);
                    hideLoading();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem item = menu.findItem(R.id.action_search);
        // The SearchView is the action view of the search menu item and exists only once this
        // method has run; restoreSearchQuery depends on that.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        tintSearchCursor();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName())
        );
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks submit as handled, so the SearchView does not start its own
                // search action; results come only from text changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (searchActive) {
                    // An emptied query restores the full list: LockManager reloads, then loadApps
                    // rebuilds the list adapter and clears searchAdapter.
                    if (TextUtils.isEmpty(query)) {
                        findViewById(R.id.search_bg).setVisibility(View.VISIBLE);
                        LockManager.getInstance(getBaseContext())
                                .reload(getBaseContext());
                        loadApps();
                    } else {
                        findViewById(R.id.search_bg).setVisibility(View.GONE);
                        filterApps(query);
                    }
                } else {
                    findViewById(R.id.search_bg).setVisibility(View.GONE);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override public boolean onMenuItemActionExpand(MenuItem item) {
                searchActive = true;
                findViewById(R.id.search_bg).setVisibility(View.VISIBLE);
                return true;
            }
            @Override public boolean onMenuItemActionCollapse(MenuItem item) {
                searchActive = false;
                findViewById(R.id.search_bg).setVisibility(View.GONE);
                // Collapsing always reloads, so lock changes made from search results show in the
                // rebuilt full list.
                LockManager.getInstance(getBaseContext()).reload(getBaseContext());
                loadApps();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void tintSearchCursor() {
        final EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        try {
            // Writes TextView's private cursor drawable field through reflection to give the
            // search text its own cursor drawable; if the field cannot be found or set, the
            // exception is only logged and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.search_cursor_color);
        } catch (Exception e) {
            LogUtils.log("huzhi", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu branches only start screens and send events; the item is still passed to
        // super.
        if (R.id.action_setting == item.getItemId()) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            EventReporter.reportPage("a503", "4");
            AppLockEvent.report("9", "" + selectedPackages.size(), null);
        }

        if (R.id.action_search == item.getItemId()) {
            AnalyticsTracker.newEvent("search_click").send();
            EventReporter.reportPage("a503", "3");
            AppLockEvent.report("8", "" + selectedPackages.size(), null);
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean restoreSearchQuery() {
        // searchView is null until the options menu has been created, as on the first onStart, so
        // this returns false and the full list is loaded. A non-empty query is filtered against
        // the allApps already in memory, without a reload.
        if (null != searchView) {
            CharSequence query = searchView.getQuery();
            if (!TextUtils.isEmpty(query)) {
                findViewById(R.id.search_bg).setVisibility(View.GONE);
                filterApps(searchView.getQuery().toString());
                return true;
            }
        }
        return false;
    }

    private void filterApps(String query) {
        // Reset all matches:
        searchResults.clear();

        // Find all matches:
        if (!TextUtils.isEmpty(query)) {
            // Requires a finished load, since allApps and searchResults are null before then.
            // Matching is a case-insensitive substring test on the label: the query "Ma" matches
            // both "Maps" and "Gmail". An empty query leaves the results empty.
            for (AppInfo app : allApps) {
                String label = app.getLabel();
                if (label.toLowerCase().contains(query.toLowerCase())) {
                    searchResults.add(app);
                }
            }
            // SearchSorter then orders the matches using the lowercased query.
            SearchSorter.sort(searchResults, query.toLowerCase());
        }

        // Show matching apps:
        if (searchAdapter == null) {
            searchAdapter = new SearchResultAdapter(this, searchResults);
            searchAdapter.setOnItemClickListener(this);
            appListView.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 0 is not an app row. It opens the usage access settings and shows the
        // LaunchViewHelper view, and any exception is only logged. App rows start at 1, which is
        // why toggleAppAt subtracts one.
        if (position == 0) {
            try {
                openUsageAccessSettings(this);
                LaunchViewHelper.getInstance(getApplicationContext()).show();
            } catch (Exception e) {
                LogUtils.log(e.getMessage());
                e.printStackTrace();
            }
        } else {
            // While the lock is disabled, a tap only offers to enable it. "Yes" enables it and
            // redraws the list, but the tapped app is not toggled.
            if (!AppLockSettings.getInstance(this).isLockEnabled()) {//锁未开启时,弹出开启锁的对话框
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.setting_enable_lock)
                        .setMessage(R.string.setting_enable_lock_dialog_message)
                        .setNegativeButton(R.string.dialog_negetive_button, null)
                        .setPositiveButton(R.string.dialog_positive_button_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppSettings.getInstance(AppListActivity.this).setLockEnabled(true);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .create();
                dialog.show();
                // The button color is set after show() because the dialog's buttons are only
                // available once it has been shown.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray5));
            } else {
                toggleAppAt(position);
            }
        }
    }

    // Opens the system usage access settings screen
    private void openUsageAccessSettings(Context context) {
        Intent intent = new Intent("/");
        // Targets the usage access screen of the system Settings app by explicit component;
        // setAction below replaces the action given to the constructor. The context must be an
        // Activity because of the cast to start it for a result.
        ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$UsageAccessSettingsActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_VIEW);
        ((Activity) context).startActivityForResult(intent, 3);
    }

    private void toggleAppAt(int position) {
        // Offsets past the row at position 0 to index the adapter's items.
        AppInfo app = adapter.getItems().get(position - 1);
        refreshWeight(app);//由于需要排序,点击条目之后,权重变化

        List<AppInfo> allSamePackages = appsByPackage.get(app.getPackageName());
        if (allSamePackages != null && allSamePackages.size() > 0) {
            // Every entry of the package takes the tapped entry's new state, and the counter moves
            // by one per entry that changes. For example, with two entries of which one is
            // checked, tapping the unchecked one locks the package and checks both.
            boolean lock = !app.isChecked();
            for (AppInfo sameApp : allSamePackages) {
                // Entries already in the target state are skipped, so the counter and the database
                // change only for entries that really change.
                if (sameApp.isChecked() == lock) {
                    continue;
                }
                if (!sameApp.isChecked()) {
                    // The add-or-remove decision reads isChecked before the entry's lock flag is
                    // flipped below.
                    appDb.addApp(sameApp);
                    lockCounter.increaseLockedCount();

                    AnalyticsTracker.newEvent("applock_add")
                            .addParam("from", "applist")
                            .addParam("name", sameApp.getLabel() + ";" + sameApp.getPackageName())
                            .send();
                } else {
                    appDb.removeApp(sameApp.getPackageName());
                    lockCounter.decreaseLockedCount();

                    AnalyticsTracker.newEvent("applock_remove")
                            .addParam("from", "applist")
                            .addParam("name", sameApp.getLabel() + ";" + sameApp.getPackageName())
                            .send();
                }
                // Flips isLocked on each changed entry; skipped entries keep their flag.
                sameApp.setLocked(!sameApp.isLocked());
            }

            // Only the tapped item is refreshed in the adapter, together with the status header.
            adapter.refreshItem(app);
            adapter.updateStatus(lockCounter);

            if (app.isChecked()) {
                EventReporter.reportPage("a503", "1");
            } else {
                EventReporter.reportPage("a503", "2");
            }

            // The sets are updated once per tap by package name, however many entries the package
            // has.
            if (app.isChecked()) {
                selectedPackages.add(app.getPackageName());
                unselectedPackages.remove(app.getPackageName());
            } else {
                selectedPackages.remove(app.getPackageName());
                unselectedPackages.add(app.getPackageName());
            }

            // Sends type "1" with the selected count after a lock, or type "2" with the unselected
            // count after an unlock.
            AppLockEvent.report(app.isChecked() ? "1" : "2", app.isChecked() ? "" + selectedPackages.size() : "" + unselectedPackages.size(), app.getLabel(), false);
        }
    }

    @Override
    public void onItemClick(int position) {
        toggleSearchResult(position);
    }

    private void toggleSearchResult(int position) {
        // Search positions index searchResults directly, with no header offset.
        AppInfo app = searchResults.get(position);
        refreshWeight(app);
        // Unlike the full list, the database changes only for the tapped entry, whatever the state
        // of other entries with the same package.
        if (!app.isChecked()) {
            appDb.addApp(app);
            AnalyticsTracker.newEvent("applock_add")
                    .addParam("from", "search")
                    .addParam("name", app.getLabel() + ";" + app.getPackageName())
                    .addParam("action","add")
                    .send();
        } else {
            appDb.removeApp(app.getPackageName());
            AnalyticsTracker.newEvent("applock_remove")
                    .addParam("from", "search")
                    .addParam("name", app.getLabel() + ";" + app.getPackageName())
                    .addParam("action","remove")
                    .send();
        }

        app.setLocked(!app.isChecked());//改变当前正在操作的应用的选中状态
        // The lock is stored per package, so the package's other entries take the same state.
        for (AppInfo sameApp : appsByPackage.get(app.getPackageName())) {
            sameApp.setLocked(app.isLocked());
        }

        // The whole result list is redrawn, since other entries of the same package may be among
        // the visible results.
        searchAdapter.notifyDataSetChanged();
        // Only the search path sets the lock-list-changed flag.
        AppLockSettings.getInstance(getBaseContext()).setLockListChanged(true);

        if (app.isChecked()) {
            EventReporter.reportPage("a503", "1");
        } else {
            EventReporter.reportPage("a503", "2");
        }

        if (app.isChecked()) {
            selectedPackages.add(app.getPackageName());
            unselectedPackages.remove(app.getPackageName());
        } else {
            selectedPackages.remove(app.getPackageName());
            unselectedPackages.add(app.getPackageName());
        }

        AppLockEvent.report(app.isChecked() ? "1" : "2", app.isChecked() ? "" + selectedPackages.size() : "" + unselectedPackages.size(), app.getLabel(), false);
    }


    /**
     * 刷新权重变化
     */
    private void refreshWeight(AppInfo app) {
        // This local list is LockManager's list, not the field, and entries are matched with
        // equals. The weight comes from the state before the tap: locked and recently used gives
        // 2, locked otherwise gives 3, unlocked gives 1. So an unlocked app tapped to lock it gets
        // 1.
        List<AppInfo> allApps = LockManager.getInstance(this).getApps();
        if (null != allApps) {
            for (AppInfo info : allApps) {
                if (info.equals(app)) {
                    if (info.isLocked()) {//点击之前是锁着的状态
                        if (info.isRecentlyUsed()) {
                            info.setWeight(2);
                        } else {
                            info.setWeight(3);
                        }
                    } else {
                        info.setWeight(1);
                    }
                    LogUtils.log("huzhi", "权重: " + info.getWeight());
                }
            }
        }
    }

    /**
     * Also receives clicks on the search background view, which have no action.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the menu key keeps the hardware key from opening the options menu.
            case KeyEvent.KEYCODE_MENU:
                // 屏蔽菜单键
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeReceiver != null) {
            this.unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }

        // Reports "5" when the screen was left with the toolbar back button, and "6" for any other
        // exit.
        if (navigatedBack) {
            EventReporter.reportPage("a503", "5");
        } else {
            EventReporter.reportPage("a503", "6");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases LockManager on every stop, which is why onStart loads the list again.
        LockManager.getInstance(getBaseContext()).release();
    }


    /**
     * The loading view stays shown until a load callback with a non-null list hides it.
     */
    private void showLoading() {
        findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        findViewById(R.id.loadingView).setVisibility(View.GONE);

    }

}
