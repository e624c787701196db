/*
 * Chooses native ad platforms from a unit config stored in preferences and passes each one to the
 * subclass's load. On a timeout or a load failure it moves on to another platform. initData runs
 * once and reads the wait time and the platform list, sorted by PlatformEntity's natural order.
 * mSwitchPlatForms is a working copy that shrinks as platforms fail, and getPlatform refills it
 * once it is empty. A Handler message is the per-request timeout: executeLoad re-arms it, and
 * onAdLoaded and onDestroy cancel it.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.config.JsonUtils;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatFormSelector;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatformEntity;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地广告调用逻辑
 */
public abstract class NativeAdTactics {

    private PlatformEntity lastPlatform;
    private List<PlatformEntity> mPlatForms;
    private List<PlatformEntity> mSwitchPlatForms;
    private Context mContext;

    private boolean inited;
    private String json;
    private String mAdUnid;
    /**
     * Platform id passed to the selector as one to skip.
     */
    private Integer mPlatformIdShouldIgnored = null;//在开发者处看到此广告平台已经加载失败
    private boolean isJoinNextRandomFailed;

    private static final int SWITCH_PLATFORM = 1;
    private static final int PRELOAD = 2;
    private static final int WAITTIME = 4;

    /**
     * Holds seconds from the config until initData converts it to milliseconds. Zero makes the
     * timeout fire as soon as the looper handles it.
     */
    private int mWaitTime;

    /**
     * Each call overwrites the context, unit id and ignored id, but the config is parsed only on
     * the first call, so a later unit id does not change the platform list.
     */
    public void execute(Context context, String adUnitId, Integer platIdShouldIgn) {
        mContext = context;
        mAdUnid = adUnitId;
        mPlatformIdShouldIgnored = platIdShouldIgn;

        getPlatform();
    }


    public void getPlatform() {
        if (!inited) {
            initData();
            inited = true;
        }

        // Refilling the exhausted working list lets a new cycle retry every platform.
        if (mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0) {
            if (mPlatForms != null) {
                mSwitchPlatForms = cloneOnePlatForms(mPlatForms);
            }
        }
        executeLoad(nextPlatForm());

    }

    //调用广告请求
    private boolean executeLoad(PlatformEntity platform) {
        if (platform != null) {
            load(platform);
            AdLog.info("已发起广告请求");
            // Clears any pending timeout before arming a new one, so only the latest request can
            // time out.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(WAITTIME, mWaitTime);
            return true;
        } else {
            return false;
        }
    }


    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the object
     * must be created on a thread that has one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAITTIME:
                    AdLog.warn("原生广告请求超时,请检查网络");
                    timeOutFail(lastPlatform);
                    break;
            }
        }
    };


    //初始化数据
    private void initData() {
        json = PrefUtil.getString(mContext, "space", "");
        AdLog.debug("数据 ==" + json);
        if (TextUtils.isEmpty(json)) {
            AdLog.warn("未找到此应用的数据配置");
            onError(ErrorCode.INIT_CONFIG_ERROR);
            return;
        }

        JSONObject serverJsonObj = JsonUtils.parseObject(json);
        String spaceJson = JsonUtils.getString(serverJsonObj, mAdUnid);

        if (TextUtils.isEmpty(spaceJson)) {
            AdLog.info("广告位ID: " + mAdUnid + " " + "不存在");
            onError(ErrorCode.ERROR_CODE_PLACEMENTID_ERROR);
            return;
        }
        JSONObject adUnit = JsonUtils.parseObject(spaceJson);
        //设置超时时间
        if (mWaitTime == 0) {
            mWaitTime = JsonUtils.getInt(adUnit, "waitTime");
        }
        //负数按0处理，并换算为毫秒
        mWaitTime = mWaitTime >= 0 ? mWaitTime : 0;

        // Example: a waitTime of 5 becomes 5000 ms, and -3 becomes 0.
        mWaitTime *= 1000;

        //是否参与上一层随机，上一层失败后的参与
        if (!isJoinNextRandomFailed) {
            isJoinNextRandomFailed = JsonUtils.getBoolean(adUnit, "isJoinNextRandomFailed");
        }

        String platformsJson = JsonUtils.getString(adUnit, "levSdk");
        if (mPlatForms == null) {
            mPlatForms = AdPlatformConfigParser.loadPlatforms(platformsJson, mAdUnid);
            Collections.sort(mPlatForms);
        }
    }

    private PlatformEntity nextPlatForm() {
        Class clazz = null;
        PlatformEntity plat = null;
        if (mSwitchPlatForms != null && mSwitchPlatForms.size() > 0) {
            // A null selection ends the search without removing anything from the lists.
            plat = PlatFormSelector.selectPlatform(mSwitchPlatForms, mPlatformIdShouldIgnored);
            if (plat == null) {
                AdLog.info("没有可用的广告平台，忽略平台:\t" + mPlatformIdShouldIgnored);
                return null;
            }

            //创建广告源不需要sdk集成原生SDK
            if (plat == null || plat.getPortType() != 2) {
                clazz = HawkAdPlatform.getNativeAdapter(plat.getId());
                plat.setPlatformClazz(clazz);
                if (clazz == null) {
                    removePlatForm(mSwitchPlatForms, plat.getId());
                    removePlatForm(mPlatForms, plat.getId());
                    return nextPlatForm();
                }
            }
            // Recorded so that the timeout handler and onLoadFail know a request was started.
            lastPlatform = plat;
            return plat;
        } else {
            AdLog.info("没有找到注册的广告平台");
        }
        return null;
    }

    //广告请求超时
    private void timeOutFail(PlatformEntity platform) {
        if (platform != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Only the working list loses the timed-out platform, so mPlatForms keeps it for the
            // next cycle.
            removePlatForm(mSwitchPlatForms, platform.getId());
            // Platforms without an adapter are dropped here, before onTimeout checks isAllFail.
            PlatformEntity next = nextPlatForm();

            // The subclass's onTimeout runs before the next request starts.
            onTimeout(platform);
            executeLoad(next);
        }
    }

    public abstract void load(PlatformEntity platform);

    public abstract void onError(@ErrorCode int errorCode);

    public abstract void onTimeout(PlatformEntity platform);

    //加载失败
    private void loadFail(PlatformEntity platform) {
        onLoadFail(platform);
    }

    /**
     * Returns true when no further request could be started, false when another platform is now
     * loading. Example: the working list is [A, B] and A fails. A is removed, B is loaded, and the
     * result is false. If B then fails, the list is empty and the result is true.
     */
    public boolean onLoadFail(PlatformEntity platform) {
        AdLog.debug(" onloadfail 加载失败：" + platform);
        if (lastPlatform != null) {
            mHandler.removeCallbacksAndMessages(null);
            removePlatForm(mSwitchPlatForms, platform.getId());
            if (executeLoad(nextPlatForm())) return false;
        }
        return true;
    }

    public boolean isAllFail() {
        return mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0;
    }


    //移除加载失败的平台
    private synchronized void removePlatForm(List<PlatformEntity> platFormList, int platId) {
        // Non-positive ids are ignored, and only the first matching entry is removed.
        if (platFormList == null || platFormList.size() <= 0 || platId <= 0) {
            return;
        }

        Iterator<PlatformEntity> it = platFormList.iterator();
        while (it.hasNext()) {
            PlatformEntity entity = it.next();
            if (entity.getId() == platId) {
                it.remove();
                break;
            }
        }
        AdLog.info("已移除失败平台,当前供选择平台剩余 " + platFormList.size() + " 个");
    }


    /**
     * Shallow copy, so removals from the working list leave mPlatForms intact.
     */
    private List<PlatformEntity> cloneOnePlatForms(List<PlatformEntity> platForms) {
        List<PlatformEntity> plat = new ArrayList<>();
        plat.addAll(platForms);
        return plat;
    }

    void ceshi() {
    }

    public void onAdLoaded() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
