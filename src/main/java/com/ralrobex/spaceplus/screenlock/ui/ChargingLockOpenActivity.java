/*
 * Shows a guide screen asking the user to turn on the charging feature (function 1) or the screen
 * lock feature (function 2), and enables it once the overlay permission is held. A tap without the
 * permission sets pendingOpen and opens the permission guide; when the user comes back, onResume
 * retries the open and reports whether the grant happened. Page visits are reported at most once
 * per page code. On destroy, the time since openedTime is reported when the scene maps to a
 * non-empty code.
 */
package com.ralrobex.spaceplus.screenlock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageTimeEvent;
import com.ralrobex.spaceplus.screenlock.R;
import com.ralrobex.spaceplus.screenlock.entity.ScreenLockEvent;
import com.ralrobex.spaceplus.screenlock.permission.OverlayPermission;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.screenlock.report.ScreenLockReporter;
import com.ralrobex.spaceplus.screenlock.service.ScreenLockService;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChargingLockOpenActivity extends BaseActivity {
    /**
     * Static, so all instances share it: a newer instance's onCreate overwrites it for an older
     * one still open, changing that one's stay time and event duration.
     */
    private static long openedTime;
    private boolean pendingOpen=false;
    /**
     * One slot, so the pager adapter below reports a count of 1.
     */
    private ImageView[] pointImages = new ImageView[1];
    private int function=1;
    private boolean clicked=false;
    /**
     * Package-visible static flag, set in onResume and cleared in onDestroy.
     */
    static boolean resumed=false;

    /**
     * pages holds the codes sent at most once per instance; visitedPages records which of them
     * were already sent.
     */
    private final List<String> pages = Arrays.asList("1","2","3");
    private final ArrayList<String> visitedPages = new ArrayList<>(pages.size());
    public static void start(Context context,int function,int scene){
        // Returns without launching when function 1 has charging already enabled or function 2 has
        // screen lock already enabled; any other function value always launches. The new-task flag
        // lets this be called from a non-activity context.
        if(function == 1 && ScreenLockPrefs.getInstance().isChargingEnabled()){
            return ;
        }
        if(function == 2 && ScreenLockPrefs.getInstance().isScreenLockEnabled()){
            return ;
        }
        Intent intent = new Intent(context,ChargingLockOpenActivity.class);
        intent.putExtra("scene",scene);
        intent.putExtra("function",function);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenlock_activity_charging_lock_open);
        initViews();
        reportPage("3");
        openedTime = System.currentTimeMillis();
        // Counts today's showing of the notice type that equals the scene; a missing scene counts as 3,
        // while getSceneCode treats a missing scene as -1.
        ScreenLockPrefs.getInstance().incrementFunctionNoticeTimes(getIntent().getIntExtra("scene", 3));
    }

    private void initViews(){
        // A missing extra defaults to 1, the charging feature.
        function=getIntent().getIntExtra("function",1);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        View openButton = findViewById(R.id.btn_open);
        pointImages[0] = (ImageView) findViewById(R.id.iv_point1);
        final TextView desc=(TextView)findViewById(R.id.tv_desc);
        // Starts with desc1 for function 1 and desc0 otherwise; the page listener below swaps the
        // two.
        desc.setText(function == 1?R.string.screenlock_guide_desc1:R.string.screenlock_guide_desc0);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pointImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every position gets the same demo image, chosen by function.
                ImageView image = new ImageView(ChargingLockOpenActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageResource(function == 1?R.drawable.screenlock_demo_charging_open:R.drawable.screenlock_demo_screen_open);
                container.addView(image);
                return image;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page "1" is sent only once, so when it fires here, openLock's later
                // reportPage("1") sends nothing.
                reportPage("1");
                desc.setText(function == 1?R.string.screenlock_guide_desc0:R.string.screenlock_guide_desc1);
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set so the next onResume knows a tap happened and retries the open once after
                // the permission guide.
                clicked = true;
                handleOpenClick(true);
            }
        });
    }

    /**
     * 处理开启按钮的响应，如果有权限，则直接进行开启，否则显示授权对话框
     */
    private void handleOpenClick(boolean notify){
        // With notify true (a tap), an existing grant opens at once. With no grant, it sets
        // pendingOpen, reports a008 with "1","1" and shows the guide. With notify false (from
        // onResume), it only opens if the grant now exists, with no report and no guide.
        boolean isGranted = OverlayPermission.isOverlayPermissionGranted();
        if(notify){
            if (isGranted) {
                openLock();
            }else{
                pendingOpen = true;
                PageEvent event;
                String pageEntry = (pageInfo == null || pageInfo.pageEntry == null) ? "" : pageInfo.pageEntry;
                event= new PageEvent(pageEntry, "a008", "1", "1");
                DataReporter.getInstance().report(event);
                //开启悬浮窗权限guide
                OverlayPermission.showOverlayPermissionGuide(true,"a010");
            }
        }else if(isGranted){
            openLock();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before pendingOpen is cleared so openLock's getOpenSource still returns "1".
        // Example: tap without permission, grant it, return; openLock reports source "1", then
        // a008 "2","2" is reported and pendingOpen is reset. clicked is reset on every resume so a
        // later resume does not retry.
        if (clicked) {
            handleOpenClick(false);
        }
        clicked = false;
        resumed = true;
        if(pendingOpen) {
            if (OverlayPermission.isOverlayPermissionGranted()) {
                PageEvent event;
                String pageEntry = (pageInfo == null || pageInfo.pageEntry == null) ? "" : pageInfo.pageEntry;
                event= new PageEvent(pageEntry, "a008", "2", "2");
                DataReporter.getInstance().report(event);
            }
            pendingOpen = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;
        reportStayTime();
    }

    private void openLock() {
        // Function 1 starts the service, enables charging with the scene code and, only for scene
        // code "9" (scene 5), reports event "19". Function 2 does the same for screen lock without
        // that event. Any other value does nothing and leaves the activity open.
        switch (function) {
            case 1:
                ScreenLockService.start(getApplicationContext());
                ScreenLockPrefs.getInstance().setChargingEnabled(true, getSceneCode());
                if(TextUtils.equals(getSceneCode(),"9")){
                    ScreenLockEvent.report(getSceneCode(),"19", ScreenLockReporter.getInstance().getStatusCodes(), System.currentTimeMillis() - openedTime, getOpenSource());
                }
                reportPage("1");
                finish();
                break;
            case 2:
                ScreenLockService.start(context);
                ScreenLockPrefs.getInstance().setScreenLockEnabled(true,getSceneCode());
                reportPage("1");
                finish();
                break;
        }
    }

    private String getSceneCode(){
        // Maps the scene extra: 1 to "1", 3 to "4", 4 to "5", 5 to "9". A missing scene gives "3"
        // when pageEntry is "1002", else "2". Any other value, such as 2, gives "".
        int scene = getIntent().getIntExtra("scene", -1);
        if(scene == -1){
            return "1002".equals(pageInfo.pageEntry)?"3":"2";
        }
        if(scene == 3){
            return "4";
        }else if (scene == 4){
            return "5";
        }else if(scene == 1){
            return "1";
        }else if(scene == 5){
            return "9";
        }
        return "";
    }

    @Override
    public boolean onBackKeyPressed() {
        reportPage("2");
        return super.onBackKeyPressed();
    }

    private String getPageEntry(){
        // Same lookup for the page entry: 1 to "a001", 3 to "a002", 4 to "a003", and a missing
        // scene uses pageInfo.pageEntry. Other values, including 5, give "".
        int scene = getIntent().getIntExtra("scene", -1);
        if(scene == -1){
            return pageInfo.pageEntry;
        }
        if(scene == 3){
            return "a002";
        }else if (scene == 4){
            return "a003";
        }else if(scene == 1){
            return "a001";
        }
        return "";
    }

    private void reportPage(String page){
        // Every code passed here is in pages, so each is sent at most once. refer is "1" only for
        // page "3", the one sent from onCreate.
        if(!visitedPages.contains(page)){
            if(pages.contains(page)){
                visitedPages.add(page);
            }
            String refer = "3".equals(page) ? "1" : "2";
            PageEvent event = new PageEvent(getPageEntry(),getPageId(),page,refer);
            DataReporter.getInstance().report(event);
        }
    }

    private void reportStayTime(){
        // Scenes that map to "" (for example scene 2) send no stay-time event; the duration is now
        // minus the shared openedTime.
        String scene= getSceneCode();
        if(scene == null || scene.isEmpty())
            return;
        PageTimeEvent event = new PageTimeEvent(scene
                ,getPageId()
                ,""+(System.currentTimeMillis() - openedTime));
        NLog.d("TAGT", "timeEvent:" + event.toJson());
        DataReporter.getInstance().report(event);
    }

    private String getPageId(){
        return function == 1?"a010":"a009";
    }

    public String getOpenSource(){
        // "1" when the open followed a trip through the permission guide, "2" when the permission
        // was already held at the tap.
        return pendingOpen?"1":"2";
    }
}
