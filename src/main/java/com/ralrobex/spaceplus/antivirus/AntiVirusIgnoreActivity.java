/*
 * Shows the ignored entries supplied by an IgnorePresenter in a RecyclerView and lets the user tap
 * a row or its action button. In onCreate the views are bound first, then the presenter receives
 * this view and the RecyclerView, and only after that is it initialized, asked to register its
 * broadcast receiver and, on each onResume, asked to refresh. The presenter calls back
 * showIgnoredList, removeItem and onIgnoreRemoved. Infos passed to onIgnoreRemoved are collected
 * and handed back as the activity result, with code 2000, when finish runs. Taps and exits are
 * reported as page events tagged with the source page read from the "entry2" extra.
 */
package com.ralrobex.spaceplus.antivirus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.adapter.IgnoreItemAdapter;
import com.ralrobex.spaceplus.antivirus.base.AntivirusBaseActivity;
import com.ralrobex.spaceplus.antivirus.bean.IgnoreItem;
import com.ralrobex.spaceplus.antivirus.presenter.IgnoreContract;
import com.ralrobex.spaceplus.antivirus.presenter.IgnorePresenter;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.base.view.complete.CompleteItemAnimator;
import com.ralrobex.spaceplus.util.BroadcastUtils;
import com.ralrobex.spaceplus.util.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 隐私扫描忽略列表
 */
public class AntiVirusIgnoreActivity extends AntivirusBaseActivity implements IgnoreContract.IgnoreView {
    private RecyclerView recyclerView;
    private BroadcastReceiver resultReceiver;
    private IgnorePresenter presenter;
    private TextView emptyView;
    /**
     * Static, so the value outlives this instance and is shared with later ones; onCreate
     * overwrites it only when the intent has extras, and it becomes null if those extras lack
     * "entry2".
     */
    public static String sourcePage = "";
    private MultiTypeAdapter adapter;
    private long lastClickTime;
    /**
     * A tap is handled only if it comes more than 501 ms after the last handled one; the click and
     * action callbacks share the one timestamp.
     */
    private final int clickInterval = 501;
    /**
     * Collects the info of every entry reported through onIgnoreRemoved while the activity lives,
     * with no duplicate check, for setResultIntent.
     */
    private ArrayList<AntiVirusInfo> ignoredInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_activity_antivirus_ignore);
        // Must run before initPresenter, which copies the recyclerView reference into the
        // presenter; otherwise the presenter would hold null.
        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initPresenter();
        // Needs the presenter created just above; if it were null, the receiver would not be
        // registered.
        registerScanReceiver();
        super.setPageTitle(R.string.title_activity_antivirus_ignore);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            this.sourcePage = bundle.getString("entry2");
        }
    }

    /**
     * Guarded so that a repeated call keeps the existing presenter and its view wiring.
     */
    private void initPresenter() {
        if (this.presenter == null) {
            this.presenter = IgnorePresenter.newInstance();
            this.presenter.setView(this);
            this.presenter.recyclerView = recyclerView;
        }
    }

    private void initViews() {
        this.emptyView = (TextView) findViewById(R.id.tv_empty_view);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view_antivirus_ignore);
    }

    /**
     * 启动隐私忽略列表界面
     */
    public static void start(Fragment fragment, String entry) {
        // Without an "entry2" extra, onCreate leaves the static sourcePage at whatever an earlier
        // launch set. The result goes to the fragment rather than to its activity.
        Intent intent = new Intent(fragment.getActivity(), AntiVirusIgnoreActivity.class);
        intent.putExtra("entry", entry);
        fragment.startActivityForResult(intent, 2000);
    }

    public static void start(Activity activity, String entry,String sourceEntry){
        Intent intent = new Intent(activity, AntiVirusIgnoreActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("entry2",sourceEntry);

        activity.startActivityForResult(intent, 2000);
    }

    /**
     * 注册扫描广播
     */
    private void registerScanReceiver() {
        if (presenter != null) {
            // init runs before the receiver is registered, and the returned receiver is kept so
            // onDestroy can unregister it.
            presenter.init();
            resultReceiver = presenter.registerReceiver(this);
        }
    }

    @Override
    public void showIgnoredList(List<IgnoreItem> items) {
        // The first non-null list builds the adapter, layout manager, animator and click listener
        // once, and later calls only swap items. A null list on the first call leaves adapter
        // null, so updateEmptyView does nothing.
        if (adapter == null && items != null) {
            adapter = new MultiTypeAdapter(items);
            IgnoreItemAdapter itemAdapter = new IgnoreItemAdapter(this);
            adapter.register(IgnoreItem.class, itemAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(AntiVirusIgnoreActivity.this.context));
            recyclerView.setAdapter(adapter);
            CompleteItemAnimator animator = new CompleteItemAnimator();
            // Rows fade out over 500 ms, and the empty view is updated when the animation ends, so
            // the empty message appears only after the last row is gone.
            animator.setRemoveDuration(500L);
            animator.setAnimationListener(new CompleteItemAnimator.AnimationListener() {
                @Override
                public void onAnimationEnd(View view) {
                    updateEmptyView();
                }
            });
            recyclerView.setItemAnimator(animator);
            itemAdapter.setItemClickListener(new IgnoreItemAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    long currTime = System.currentTimeMillis();
                    // Example: taps at 1000 ms and 1400 ms, where the second is dropped because
                    // 400 is not above 501; a tap at 1600 ms is handled because 600 is.
                    if (currTime - lastClickTime > clickInterval) {
                        lastClickTime = currTime;
                        presenter.handleItemClick(position);
                        PageEvent pageEvent = new PageEvent(sourcePage,"6005","1","2");
                        DataReporter.getInstance().report(pageEvent);
                    }
                }

                @Override
                public void onItemAction(View view, int position) {
                    long currTime = System.currentTimeMillis();
                    if (currTime - lastClickTime > clickInterval) {
                        lastClickTime = currTime;
                        presenter.handleItemAction(position);
                        PageEvent pageEvent = new PageEvent(sourcePage,"6005","2","2");
                        DataReporter.getInstance().report(pageEvent);
                    }
                }
            });
        } else {
            if (items != null) {
                adapter.setItems(items);
            }
        }
        updateEmptyView();
    }

    @Override
    public void removeItem(int pos) {
        if (adapter != null) {
            // Only notifies the adapter, so the presenter must already have taken the item out of
            // the list the adapter holds.
            adapter.notifyItemRemoved(pos);
        }
    }

    @Override
    public void onIgnoreRemoved(int position, AntiVirusInfo antiVirusInfo) {
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
        // A null info still removes the row but adds nothing to the result.
        if(antiVirusInfo != null){
            ignoredInfos.add(antiVirusInfo);
        }
    }

    /**
     * 更新空页面提示
     */
    private void updateEmptyView() {
        if (adapter != null) {
            emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public String getEntry() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Returns null if extras exist without "entry"; the fallback "1" applies only when
            // there are no extras at all.
            return bundle.getString("entry");
        } else {
            return "1";
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish, or it would not be delivered to the caller.
        setResultIntent();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultReceiver != null) {
            BroadcastUtils.unregisterReceiver(this, resultReceiver);
        }
        presenter.destroy();
    }

    /**
     * 返回时带回操作过的应用信息
     */
    private void setResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("result_pkg_name", ignoredInfos);
        // Uses 2000 as the result code, the same number as the request code the start methods
        // pass.
        setResult(2000, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter != null){
            presenter.refresh();
            // Resets the tap throttle so the first tap after returning is never swallowed.
            lastClickTime = 0;
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        return finishWithEvent(false);
    }

    @Override
    public boolean onBackClick() {
        return finishWithEvent(true);
    }

    private boolean finishWithEvent(boolean clickButton){
        // "6" marks the toolbar back button and "4" the hardware back key; returning true consumes
        // the event.
        String fromStr = clickButton ? "6" : "4";
        PageEvent pageEvent = new PageEvent(sourcePage,"6005",fromStr,"2");
        DataReporter.getInstance().report(pageEvent);
        finish();
        return true;
    }
}
