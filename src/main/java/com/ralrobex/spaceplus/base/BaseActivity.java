/*
 * Base screen for the app's pages. setContentView wraps each layout in base_activity under a
 * Toolbar that becomes the support action bar, then fills @ViewInject fields. onCreate looks up
 * the page's entry by class name. onResume starts a timer that onPause hands to onReportPageTime.
 * Both the toolbar's back arrow and the back key lead to finish unless a subclass overrides
 * onBackClick or onBackKeyPressed.
 */
package com.ralrobex.spaceplus.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DataReport.EntrysManager;
import com.ralsadex.mig.commonframework.common.permission.PermissionHandler;
import com.ralsadex.mig.commonframework.inject.view.ViewInjector;

/**
 * Base of the app's screens. setContentView puts the layout under a title bar (a support Toolbar
 * set as the action bar) and fills @ViewInject fields. It holds the page's entry (recorded by
 * ActivityLauncher) and times how long the page stays in front.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    /** Where this page was opened from; null when it was not opened through ActivityLauncher. */
    protected Entrys pageInfo;
    private Toolbar toolbar;
    private long resumedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the activity as the context subclasses use.
        context = this;
        // The entry is found by the class's full name, so it only matches entries recorded under
        // that name.
        pageInfo = EntrysManager.getEntrys(getClass().getName());
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout becomes the real content view; the page's own layout goes inside
        // base_content.
        super.setContentView(R.layout.base_activity);
        toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        setSupportActionBar(toolbar);
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        // With attachToRoot true, the page's layout is added straight into base_content.
        getLayoutInflater().inflate(layoutResID, content, true);
        // Injection runs after inflation, so views from both layouts can be found from the decor
        // view.
        ViewInjector.inject(this, getWindow().getDecorView(), BaseActivity.class);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** The title bar as the support action bar; null before setContentView. */
    public ActionBar getTitleBar() {
        return getSupportActionBar();
    }

    /** Sets the toolbar up as the page's title bar, with the back arrow. */
    protected void initToolbar(Toolbar toolbar) {
        // Replaces the base toolbar as action bar; getToolbar still returns the old one.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Pages cannot be swiped away. */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /** The page's own title, which the title bar keeps when the page finishes creating. */
    public void setPageTitle(int titleRes) {
        setTitle(titleRes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // elapsedRealtime keeps counting during sleep and is not changed by clock settings.
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reported on every pause, so a page that comes back is timed again from its next resume.
        onReportPageTime();
    }

    /** Called when the page leaves the front; getPageDuration() tells how long it stayed. */
    protected void onReportPageTime() {
    }

    /** Milliseconds since the page came to the front. */
    protected long getPageDuration() {
        // Resumed at 10,000 ms and read at 13,500 ms gives 3,500. Before the first resume
        // resumedAt is 0, so the result is the time since boot.
        return SystemClock.elapsedRealtime() - resumedAt;
    }

    /** The title bar's back arrow. Returns true when handled. */
    public boolean onBackClick() {
        finish();
        return true;
    }

    /** The back key. Returns true when handled. */
    protected boolean onBackKeyPressed() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key goes only through onBackKeyPressed.
        onBackKeyPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission results are also passed to PermissionHandler with this activity.
        PermissionHandler.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow arrives as android.R.id.home; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            return onBackClick();
        }
        return super.onOptionsItemSelected(item);
    }
}
