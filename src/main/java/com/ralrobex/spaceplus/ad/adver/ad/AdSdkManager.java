/*
 * Initializes the ad SDK and exposes cloud-controlled ad settings as static helpers. init stores
 * the application context and starts SDK initialization with an inline JSON config and the full
 * list of ad key values. It then initializes the ad communicator and registers an ad slot
 * provider. A successful SDK start reports an event, sets up the loader's config and, when the
 * network is up, begins loading ads. A failure reports the error code and schedules another
 * initialization attempt on the main thread. The remaining methods read switches and per-key
 * counts from CloudControlManager, each falling back to a fixed default when the relevant cloud
 * section is absent.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrobex.spaceplus.AppInstallChecker;
import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.communicate.AdCommunicator;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.provider.ProviderRegistry;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlAdvertisementBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlScreenLockBean;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mig.commonframework.util.VersionUtils;

import space.network.util.NetworkUtil;

/**
 * 广告 SDK 初始化类
 */

public class AdSdkManager {
    public static final String TAG = AdSdkManager.class.getSimpleName();
    /**
     * Set only by init. isInitSuccess reads it, so it is null until init has run.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Stored before anything else, because isInitSuccess depends on it.
        appContext = context;
        // SDK logging is opened only in debug builds, before initialization starts.
        if (DebugUtils.isDebug()) {
            HkMobileAds.openLog();
        }

        initAdSdk(appContext);
        AdCommunicator.init(context);
        // Registers a provider built with ANTIVIRUS_RESULT_AD_KEY_POSITION1. Each call to init
        // registers a new instance.
        ProviderRegistry.setProvider(new AdSlotProvider(AdKey.ANTIVIRUS_RESULT_AD_KEY_POSITION1));
    }

    /**
     * Re-entered from onInitFail through a delayed main-thread post, so every retry reuses the
     * same context. An exception thrown by initialize itself is only logged in debug builds and
     * schedules no retry.
     */
    private static void initAdSdk(final Context context) {
        if (DebugUtils.isDebug()) {
            NLog.i(TAG, "not config , init adsdk config ");
        }
        try {
            // Passes the listener, an inline JSON configuration, the app version code plus one, an
            // app id string and every key value returned by AdKey.getAllKeyValues().
            HkMobileAds.initialize(context, new HkMobileAds.InitListener() {
                        @Override
                        public void onInitSuccess() {
                            // Success is reported as event code 0000 with detail "0,,". The
                            // failure path uses the same code with "1,," followed by the error
                            // code.
                            DataReporter.getInstance().report(new AdverEvent("", "", "0000", "0,,"));
                            if (DebugUtils.isDebug()) {
                                NLog.i(TAG, "onInitSuccess");
                            }
                            // Runs before startLoad, so the first load starts only after the
                            // loader's config has been set up.
                            AdLoader.getInstance().initConfig(); //初始化配置
                            //ad sdk初始化成功 ，先开始加载
                            if (NetworkUtil.isNetworkAvailable()) {
                                // Runs only if the network is available when the callback fires.
                                // Otherwise this callback starts no load.
                                AdLoader.getInstance().startLoad(false, true, false);
                            }
                        }

                        @Override
                        public void onInitFail(int errorCode) {
                            DataReporter.getInstance().report(new AdverEvent("", "", "0000", "1,," + errorCode));
                            if (DebugUtils.isDebug()) {
                                NLog.i(TAG, "onInitFail ,error code: %s", errorCode);
                            }

                            // The default delay is 60 * 1000 = 60,000 ms. Adding 0L makes the
                            // expression a long.
                            long timerInterval = 60 * 1000 + 0L; //1分钟重试一次
                            // Each listed error code raises the delay to 15 * 60 * 1000 = 900,000
                            // ms. Any other code, for example 7, keeps the one-minute delay.
                            switch (errorCode) {
                                case 4:
                                case 5:
                                case 33:
                                case 12:
                                case 16:
                                case 34:
                                case 14:
                                case 21:
                                case 22:
                                case 18:
                                case 13:
                                case 19:
                                case 15:
                                case 20:
                                case 17:
                                    // 这些错误码使用15分钟的重试间隔
                                    timerInterval = 15 * 60 * 1000;
                                    break;
                                default:
                                    break;
                            }
                            // Every failure creates a new main-looper Handler and schedules
                            // exactly one retry. There is no retry cap, so attempts continue for
                            // as long as initialization keeps failing.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            Runnable r = new Runnable() {
                                public void run() {
                                    initAdSdk(context);
                                }
                            };
                            mHandler.postDelayed(r, timerInterval);
                        }
                    }, "{\"code\":1,\"data\":{\"timeoutCount\":3,\"timeoutTime\":10,\"timeoutWaitTime\":3,\"adSwitch\":1,\"configFreqTime\":7200,\"getlbsTime\":300,\"reportInterval\":300,\"cssnId\":\"YOUR_CSSN_ID\",\"getconfUrls\":[\"http://api.adplatform.example/poly/config/levInit\"],\"repoUrl\":\"http://api.adplatform.example/poly/levRepo\",\"adApi\":{\"viewUrl\":\"http://api.adplatform.example/poly/aapi/getad/levView\",\"nativeUrl\":\"http://api.adplatform.example/poly/aapi/getad/levNative\"},\"space\":{\"7f96941e453e458fb1614d67c2330d92\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_SDK2_APP_KEY\",\"spaceKey\":\"YOUR_SDK2_SPACE_KEY_1\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":4,\"weight\":80,\"appKey\":\"YOUR_SDK4_KEY_1\",\"spaceKey\":\"YOUR_SDK4_KEY_1\",\"fuseType\":1,\"cacheTime\":4200}]},\"cf3a611b1ab74968864c5f59f510e780\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":1,\"weight\":70,\"appKey\":\"YOUR_SDK1_APP_ID\",\"spaceKey\":\"YOUR_SDK1_SPACE_KEY_1\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_SDK2_APP_KEY\",\"spaceKey\":\"YOUR_SDK2_SPACE_KEY_2\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":7,\"weight\":80,\"appKey\":\"YOUR_SDK7_KEY_1\",\"spaceKey\":\"YOUR_SDK7_KEY_1\",\"fuseType\":1,\"cacheTime\":3600}]},\"fa8261d16b6741df9abc8c6ef4a5c91b\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":1,\"weight\":70,\"appKey\":\"YOUR_SDK1_APP_ID\",\"spaceKey\":\"YOUR_SDK1_SPACE_KEY_2\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_SDK2_APP_KEY\",\"spaceKey\":\"YOUR_SDK2_SPACE_KEY_3\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":7,\"weight\":80,\"appKey\":\"YOUR_SDK7_KEY_2\",\"spaceKey\":\"YOUR_SDK7_KEY_2\",\"fuseType\":1,\"cacheTime\":3600}]},\"63127307f3f64aefbcaed328db7fa356\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":1,\"weight\":70,\"appKey\":\"YOUR_SDK1_APP_ID\",\"spaceKey\":\"YOUR_SDK1_SPACE_KEY_3\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_SDK2_APP_KEY\",\"spaceKey\":\"YOUR_SDK2_SPACE_KEY_4\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":7,\"weight\":80,\"appKey\":\"YOUR_SDK7_KEY_3\",\"spaceKey\":\"YOUR_SDK7_KEY_3\",\"fuseType\":1,\"cacheTime\":3600}]},\"15fd19565c6d40cfa57ff468e098e8ab\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":1,\"weight\":70,\"appKey\":\"YOUR_SDK1_APP_ID\",\"spaceKey\":\"YOUR_SDK1_SPACE_KEY_4\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_SDK2_APP_KEY\",\"spaceKey\":\"YOUR_SDK2_SPACE_KEY_5\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":4,\"weight\":60,\"appKey\":\"YOUR_SDK4_KEY_2\",\"spaceKey\":\"YOUR_SDK4_KEY_2\",\"fuseType\":1,\"cacheTime\":4200},{\"id\":7,\"weight\":80,\"appKey\":\"YOUR_SDK7_KEY_4\",\"spaceKey\":\"YOUR_SDK7_KEY_4\",\"fuseType\":1,\"cacheTime\":3600}]},\"836748e0f8de462f96792c7b1b7825d3\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":1,\"weight\":70,\"appKey\":\"YOUR_SDK1_APP_ID\",\"spaceKey\":\"YOUR_SDK1_SPACE_KEY_5\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_SDK2_APP_KEY\",\"spaceKey\":\"YOUR_SDK2_SPACE_KEY_6\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":7,\"weight\":80,\"appKey\":\"YOUR_SDK7_KEY_5\",\"spaceKey\":\"YOUR_SDK7_KEY_5\",\"fuseType\":1,\"cacheTime\":3600}]},\"766113179e0e4b489e5dac07b2b55c2b\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":1,\"weight\":90,\"appKey\":\"YOUR_SDK1_APP_ID\",\"spaceKey\":\"YOUR_SDK1_SPACE_KEY_6\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":7,\"weight\":80,\"appKey\":\"YOUR_SDK7_KEY_6\",\"spaceKey\":\"YOUR_SDK7_KEY_6\",\"fuseType\":1,\"cacheTime\":3600}]},\"c6e60c37a9a04b98af73a0095ef3c688\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":1,\"weight\":80,\"appKey\":\"YOUR_SDK1_APP_ID\",\"spaceKey\":\"YOUR_SDK1_SPACE_KEY_7\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_SDK2_APP_KEY\",\"spaceKey\":\"YOUR_SDK2_SPACE_KEY_7\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":7,\"weight\":70,\"appKey\":\"YOUR_SDK7_KEY_7\",\"spaceKey\":\"YOUR_SDK7_KEY_7\",\"fuseType\":1,\"cacheTime\":3600}]},\"ba53defd385c4f4bafc01e13018e47ba\":{\"type\":5,\"preloadTime\":0,\"adFreqTime\":1,\"waitTime\":5,\"isJoinNextRandomFailed\":true,\"levSdk\":[{\"id\":1,\"weight\":70,\"appKey\":\"YOUR_SDK1_APP_ID\",\"spaceKey\":\"YOUR_SDK1_SPACE_KEY_8\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_SDK2_APP_KEY\",\"spaceKey\":\"YOUR_SDK2_SPACE_KEY_8\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":7,\"weight\":80,\"appKey\":\"YOUR_SDK7_KEY_8\",\"spaceKey\":\"YOUR_SDK7_KEY_8\",\"fuseType\":1,\"cacheTime\":3600}]}}}}",
                    VersionUtils.getVersionCode() + 1, "YOUR_HAWK_APP_ID", AdKey.getAllKeyValues());
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "onInitFail ,Exception: " + e.getStackTrace());
            }
        }
    }

    /**
     * Delegates to the SDK's config-success check with appContext, so init must have stored the
     * context first.
     */
    public static boolean isInitSuccess() {
        return HkMobileAds.isInitConfigSuccess(appContext);
    }

    /**
     * Reads the "advertisement" switch through AppInstallChecker, using SpaceApplication's context
     * rather than appContext.
     */
    public static boolean isAdEnabled() {
        return AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "advertisement");
    }

    /**
     * 应用锁广告开关
     */
    public static boolean isAppLockAdEnabled() {
        // Same lookup as isAdEnabled, but for the "appLock_advertisement" switch.
        return AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "appLock_advertisement");
    }

    /**
     * Off by default. Returns true only when the screen-lock config and its switch both exist and
     * lockscreenAd is exactly 1. A missing config, or any other value such as 2, leaves it false.
     */
    public static boolean isLockScreenAdEnabled() {
        boolean enabled = false;
        CloudControlScreenLockBean cloudControlScreenLockBean = CloudControlManager.getInstance().getScreenLockConfig();
        if (cloudControlScreenLockBean != null && cloudControlScreenLockBean.mSwitch != null) {
            if (1 == cloudControlScreenLockBean.mSwitch.lockscreenAd) {
                enabled = true;
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "取锁屏云控成功， ==1 ,加载锁屏广告");
                }
            } else {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "取锁屏云控成功， ==0 ,所以不加载锁屏广告");
                }
            }
        } else {
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "取锁屏云控失败， 锁屏广告默认关闭，不加载");
            }
        }
        return enabled;
    }

    /**
     * On by default, the opposite of isLockScreenAdEnabled. A missing advertisement config or
     * switch keeps it true. When the switch is present, any facebookClick value other than 1 turns
     * it off.
     */
    public static boolean isFacebookAdClickable() {
        boolean enabled = true;
        CloudControlAdvertisementBean cloudControlAdvertisementBean = CloudControlManager.getInstance().getAdvertisementBean();
        if (cloudControlAdvertisementBean != null && cloudControlAdvertisementBean.mSwitch != null) {
            if (1 == cloudControlAdvertisementBean.mSwitch.facebookClick) {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "取Facebook云控成功， ==1 ,Facebook 广告可以点击");
                }
            } else {
                enabled = false;
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "取Facebook云控成功， ==0 ,Facebook 广告不可以点击");
                }
            }
        } else {
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "取Facebook云控失败， Facebook默认可以点击");
            }
        }
        return enabled;
    }

    /**
     * Off unless cloud control's advertisement switch has multiAd 1: without it, a result page
     * fills only its first ad slot (CardCondition).
     */
    public static boolean isMultiAdEnabled() {
        // Both the advertisement config and its switch must exist. A missing section, or any
        // multiAd value other than 1, gives false.
        CloudControlAdvertisementBean bean = CloudControlManager.getInstance().getAdvertisementBean();
        return bean != null && bean.mSwitch != null && bean.mSwitch.multiAd == 1;
    }

    /**
     * Falls back to 1 only when the advertisement config or its switch is missing. When they are
     * present, cacheNum is returned unchanged, so a cloud value of 0 yields 0.
     */
    public static int getCacheNum() {
        int cacheNum = 1;
        CloudControlAdvertisementBean cloudControlAdvertisementBean = CloudControlManager.getInstance().getAdvertisementBean();
        if (cloudControlAdvertisementBean != null && cloudControlAdvertisementBean.mSwitch != null) {
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "取得CacheNum云控成功，返回缓存数量=%s", cloudControlAdvertisementBean.mSwitch.cacheNum);
            }
            cacheNum = cloudControlAdvertisementBean.mSwitch.cacheNum;
        } else {
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "取得CacheNum云控失败，返回默认缓存数量=1");
            }
        }
        return cacheNum;
    }

    /**
     * 获取预缓存次数
     */
    public static int getPreCacheNum(AdKey adKey) {

        // The result is the key's cloud value when that value is nonzero, otherwise the key's
        // default, and it is then capped below. For example, pageJunk 0 gives 2 and pageJunk 4
        // gives 4.
        int preCacheNum = 1;
        CloudControlAdvertisementBean cloudControlAdvertisementBean = CloudControlManager.getInstance().getAdvertisementBean();
        if (cloudControlAdvertisementBean != null && cloudControlAdvertisementBean.preCacheNum != null) {
            // A cloud value of 0 counts as unset and is replaced by the key's default. Keys
            // without a case fall to default and get 1.
            switch (adKey) {
                case JUNK_RESULT_AD_KEY_POSITION1:
                    if (cloudControlAdvertisementBean.preCacheNum.pageJunk != 0) {
                        preCacheNum = cloudControlAdvertisementBean.preCacheNum.pageJunk;
                    } else {
                        preCacheNum = 2;
                    }
                    break;

                case MAINPAGE_RESULT_AD_KEY_POSITION1:
                    if (cloudControlAdvertisementBean.preCacheNum.pageMainHome != 0) {
                        preCacheNum = cloudControlAdvertisementBean.preCacheNum.pageMainHome;
                    } else {
                        preCacheNum = 1;
                    }
                    break;

                case BOOST_RESULT_AD_KEY_POSITION1:
                    if (cloudControlAdvertisementBean.preCacheNum.pageBoost != 0) {
                        preCacheNum = cloudControlAdvertisementBean.preCacheNum.pageBoost;
                    } else {
                        preCacheNum = 2;
                    }
                    break;

                case CPU_RESULT_AD_KEY_POSITION1:
                    if (cloudControlAdvertisementBean.preCacheNum.pageCPU != 0) {
                        preCacheNum = cloudControlAdvertisementBean.preCacheNum.pageCPU;
                    } else {
                        preCacheNum = 1;
                    }

                    break;

                case ANTIVIRUS_RESULT_AD_KEY_POSITION1:
                    if (cloudControlAdvertisementBean.preCacheNum.pageAntivirus != 0) {
                        preCacheNum = cloudControlAdvertisementBean.preCacheNum.pageAntivirus;
                    } else {
                        preCacheNum = 1;
                    }

                    break;

                case SAVEPOWER_RESULT_AD_KEY_POSITION1:
                    if (cloudControlAdvertisementBean.preCacheNum.pageSavePower != 0) {
                        preCacheNum = cloudControlAdvertisementBean.preCacheNum.pageSavePower;
                    } else {
                        preCacheNum = 1;
                    }

                    break;

                case NOTIFY_RESULT_AD_KEY_POSITION1:
                    if (cloudControlAdvertisementBean.preCacheNum.pageNotify != 0) {
                        preCacheNum = cloudControlAdvertisementBean.preCacheNum.pageNotify;
                    } else {
                        preCacheNum = 1;
                    }
                    break;

                default:
                    preCacheNum = 1;
                    break;
            }


            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "取的模块preCacheNum云控成功, 广告id = %s, 缓存次数 = %s",
                        adKey.getKeyValue(), preCacheNum);
            }
        } else {
            // Used when the advertisement config or its preCacheNum section is missing. These
            // defaults (2 for junk and boost, 1 for the rest) match the fallbacks in the cloud
            // branch, so a key resolves the same way whether its cloud value is 0 or absent.
            switch (adKey) {
                case JUNK_RESULT_AD_KEY_POSITION1:
                case BOOST_RESULT_AD_KEY_POSITION1:
                    preCacheNum = 2;
                    break;
                case CPU_RESULT_AD_KEY_POSITION1:
                case ANTIVIRUS_RESULT_AD_KEY_POSITION1:
                case SAVEPOWER_RESULT_AD_KEY_POSITION1:
                case NOTIFY_RESULT_AD_KEY_POSITION1:
                case MAINPAGE_RESULT_AD_KEY_POSITION1:
                    preCacheNum = 1;
                    break;
                default:
                    preCacheNum = 1;
                    break;
            }
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "取的模块preCacheNum云控失败, 广告id = %s, 默认缓存次数 = %s", adKey.getKeyValue(), preCacheNum);
            }
        }

        // Only an upper bound is applied: 25 for the main page and 5 for every other key. For
        // example, a cloud pageBoost of 8 becomes 5 and a pageMainHome of 30 becomes 25. Smaller
        // values pass through unchanged.
        if (adKey == AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1) {//首页广告缓存最多25条
            if (preCacheNum > 25) {
                preCacheNum = 25;
            }
        } else {
            if (preCacheNum > 5) {
                preCacheNum = 5;
            }
        }

        return preCacheNum;
    }

    /**
     * Returns 0 when the cardAnimation section is missing. When it exists, the five listed pages
     * read their own cloud fields, boost gets a fixed value, and keys without a case, such as
     * MAINPAGE_RESULT_AD_KEY_POSITION1, stay 0.
     */
    public static int getCardAnimationType(AdKey adKey) {
        int cardAnimation = 0;
        CloudControlAdvertisementBean cloudControlAdvertisementBean = CloudControlManager.getInstance().getAdvertisementBean();
        if (cloudControlAdvertisementBean != null && cloudControlAdvertisementBean.cardAnimation != null) {
            switch (adKey) {
                case JUNK_RESULT_AD_KEY_POSITION1:
                    cardAnimation = cloudControlAdvertisementBean.cardAnimation.pageJunk;
                    break;
                case CPU_RESULT_AD_KEY_POSITION1:
                    cardAnimation = cloudControlAdvertisementBean.cardAnimation.pageCPU;
                    break;
                case ANTIVIRUS_RESULT_AD_KEY_POSITION1:
                    cardAnimation = cloudControlAdvertisementBean.cardAnimation.pageAntivirus;
                    break;
                case SAVEPOWER_RESULT_AD_KEY_POSITION1:
                    cardAnimation = cloudControlAdvertisementBean.cardAnimation.pageSavePower;
                    break;
                case NOTIFY_RESULT_AD_KEY_POSITION1:
                    cardAnimation = cloudControlAdvertisementBean.cardAnimation.pageNotify;
                    break;
                case BOOST_RESULT_AD_KEY_POSITION1:
                    // Boost ignores its cloud field and always gets 3, but only when the
                    // cardAnimation section exists. Without that section, boost also gets 0.
                    cardAnimation = 3;

                    break;


            }
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "取广告卡片动效云控成功, 广告id = %s, 动效值 = %s",
                        adKey.getKeyValue(), cardAnimation);
            }
        } else {
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "取广告卡片动效云控失败, 广告id = %s, 默认无动效",
                        adKey.getKeyValue());
            }
        }


        return cardAnimation;
    }

    /**
     * 刷新所有请求，更新卡片动效类型
     */
    public static void refreshCardAnimations() {
        // Re-reads the cloud config once per key and stores each result with
        // AdKey.setCardAnimation. Keys without a configured animation are therefore reset to 0 on
        // every refresh.
        for (AdKey adKey : AdKey.values()) {
            AdKey.setCardAnimation(adKey, getCardAnimationType(adKey));
        }
    }

}
