/*
 * Builds the ordered list of recommendation cards shown for an integer open type, and keeps a
 * server-provided list for each type in RecommendCache. FetchTask runs on the ThreadPool, fetches
 * cards for one type, sets each card's navigation target and saves the list under a shared lock.
 * getRecommendationsWithAd first tries the cached server cards after CardCondition filters them.
 * When nothing survives, dispatchByType falls back to a local builder, chosen by type, that reads
 * junk size, memory, boost, CPU, charge and unread-count data through ModuleDelegate and helper
 * classes. Each builder turns those readings into cards using fixed thresholds. The singleton
 * instance, the lock and the CardCondition are shared by every caller.
 */
package com.ralrobex.spaceplus.setting.recommend;

import android.os.Build;
import android.os.Bundle;

import com.ralrobex.spaceplus.AppInstallChecker;
import com.ralrobex.spaceplus.ad.util.AdHelper;
import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.battery.util.BatteryHelper;
import com.ralrobex.spaceplus.base.config.GeneralPreferences;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.view.badge.ViewColorHelper;
import com.ralrobex.spaceplus.card.CardCondition;
import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.delegate.ModuleDelegate;
import com.ralrobex.spaceplus.main.bean.MemoryInfo;
import com.ralrobex.spaceplus.setting.recommend.bean.DisplayFactory;
import com.ralrobex.spaceplus.setting.recommend.bean.JunkScanInfoBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendInfoBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendResponse;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralrobex.spaceplus.util.MemoryUtils;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mig.commonframework.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class RecommendManager {
    /**
     * Used only as the tag for debug log lines.
     */
    private static final String TAG = RecommendManager.class.getSimpleName();
    /**
     * Volatile, so that double-checked locking in getInstance never gives another thread a
     * reference to a partly built instance.
     */
    private static volatile RecommendManager instance = null;
    /**
     * Filters cached cards in getRecommendationsWithAd and answers hasAdCard. One instance serves
     * every open type.
     */
    private CardCondition cardCondition = new CardCondition();
    /**
     * Guards the write into RecommendCache from FetchTask, so two tasks finishing together save
     * one at a time. In the shown code the cache reads do not take this lock.
     */
    private final Object lock = new Object();
    private ArrayList<RecommendInfoBean> recommendInfoList = null;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private RecommendManager() {}

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each building one.
     */
    public static RecommendManager getInstance() {
        if (instance == null) {
            synchronized (RecommendManager.class) {
                if (instance == null) {
                    instance = new RecommendManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runnable made by fetchRecommendations and run on a worker thread. It fetches server cards
     * for one open type and stores them. It is an inner class so it can reach lock and
     * assignTargets.
     */
    class FetchTask implements Runnable {
        private int requestType;
        public FetchTask(int type) {
            requestType = type;
        }
        @Override
        public void run() {
            List<RecommendDisplayBean> cardList;
            try {
                RecommendApi api = new RecommendApi();
                // The open type is sent as its decimal string, so type 3 is requested as "3".
                RecommendResponse response = api.fetch(String.valueOf(requestType));
                if (response == null) {
                    return;
                }
                // Only the response code "0" counts as success. A null response, any other code or
                // a null card list ends the task and leaves the cache untouched. A null data field
                // throws NullPointerException, which the catch below absorbs.
                if (!"0".equals(response.code)) {
                    return;
                }
                cardList = response.data.resultPageCardsList;
                if (cardList == null) {
                    return;
                }
            } catch (Exception e) {
                // The failure is logged only in debug builds. The task then ends without a result
                // and is not retried.
                if (DebugUtils.isDebug()) {
                    NLog.e(TAG, "getRecommandation %s", e);
                }
                return;
            }
            // An empty list never reaches the cache, so whatever the cache already held for this
            // type stays as it was.
            if (cardList.size() >= 1) {
                // Targets are set before saving, so the cards kept in the cache already carry
                // their navigation target when getRecommendationsWithAd returns them.
                assignTargets(cardList);
                synchronized (lock) {
                    RecommendCache.getInstance().saveRecommendations(requestType, cardList);
                }
            }
        }
    }

    /**
     * Public trigger for a background refresh of one open type. It returns at once. Results appear
     * only later, through the cache read in getRecommendationsWithAd.
     */
    public void loadRecommendations(int openType) {
        boolean enabled = NetworkHelper.sharedHelper().isNetworkAvailable();
        if (!enabled) {
            return;
        }
        // With no network the method returns before any task is queued.
        fetchRecommendations(openType);
    }

    private void fetchRecommendations(int type) {
        ThreadPool.execute(new FetchTask(type));
    }

    /**
     * Local card builder for open type 1. The defaults below are picked so that a failed module
     * call adds none of the threshold cards: 100 percent free memory, 100 MB of junk, boost score
     * 0 (so 100 minus 0 is not below 30) and a last clean time of 0.
     */
    private ArrayList<RecommendDisplayBean> buildJunkCards(int openType, boolean isFilterAds) {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        if (!isFilterAds) {
            // First ad slot, position 1, added before any data is read. Unlike the trailing slot,
            // it does not check AdSdkManager.isAdEnabled.
            DisplayFactory.appendResultCardBean0006(cards, openType, 1);
        }
        int available = 100;
        long totalMb = 100;
        int notificationCount = 0;
        boolean isCharging = false;
        boolean chargeProtected = false;
        long lastCleanTime = 0;
        int boostScore = 0;
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("junkSizeType", 1);
            // If this call or any later one throws DelegateException, the values read so far are
            // kept and every later value keeps its default.
            Bundle junkInfo = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_JUNK,
                    10000,
                    bundle);
            // get junk size, byte
            long junkSize = junkInfo.getLong("junkSize");
            // Integer division from bytes to whole megabytes, for example 734003200 bytes gives
            // 700 MB. Any remainder under 1 MB is dropped.
            totalMb = junkSize / 1024 / 1024;

            // get the last clean time
            Bundle boostingBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 3, junkInfo);
            lastCleanTime = boostingBundle.getLong("result");

            // notification count
            notificationCount = ViewColorHelper.getUnreadCount();

            Bundle scoreBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST,
                    0,
                    boostingBundle);
            boostScore = scoreBundle.getInt("result");

            // get available memory
            MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo();
            // Free memory as a truncated percentage, for example 300 of 2000 gives 15. Because the
            // division is done in double, a total of 0 does not throw; the cast turns the result
            // into an extreme int or 0.
            available = (int) (((double) (memoryInfo.available) / memoryInfo.total) * 100);

            isCharging = BatteryHelper.isCharging(SpaceApplication.getContext());

            // charge protected
            Bundle chargeProtectBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_SCREENLOCK,
                    10000,
                    null);
            // When this flag is true, the lock-screen card 2001 below is not added.
            chargeProtected = chargeProtectBundle.getBoolean("key_smart_charge_enabled");
        } catch (DelegateException e) {
            e.printStackTrace();
        }

        // long no clean
        long days = (System.currentTimeMillis() - RecommendCache.getInstance().getLastUpdateTime()) / (1000l * 60 * 60 * 24);

        // A first-match chain, so at most one of 1005, 1004, 1003 and 1002 is added. For example,
        // 15 percent free, an update 3 days ago and 700 MB of junk add only 1003 with "15".
        if (available < 5) {
            cards.add(DisplayFactory.resultCardBean1005(String.valueOf(available)));
        } else if (RecommendCache.getInstance().getLastUpdateTime() != 0 && days >= 7) {
            cards.add(DisplayFactory.resultCardBean1004(String.valueOf(days)));
        } else if (available < 20) {
            cards.add(DisplayFactory.resultCardBean1003(String.valueOf(available)));
        } else if (totalMb > 500) {
            cards.add(DisplayFactory.resultCardBean1002(String.valueOf(totalMb)));
        }

        // boosting
        int daysSinceBoost = (int) ((System.currentTimeMillis() - lastCleanTime) / (1000l * 60 * 60 * 24));
        // True when boostScore is above 70. A score of 80 adds 3002 with "20". Otherwise 3003
        // needs a clean more than 7 days ago and a score above 20, for example score 50 and 10
        // days adds 3003 with "10".
        if (100 - boostScore < 30) {
            cards.add(DisplayFactory.resultCardBean3002(String.valueOf(100 - boostScore)));
        } else if (lastCleanTime != 0 && daysSinceBoost > 7) {
            if (boostScore > 20) {
                cards.add(DisplayFactory.resultCardBean3003(String.valueOf(daysSinceBoost)));
            }
        }

        // lock screen
        if (!chargeProtected && AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "lockscreen")) {
            cards.add(DisplayFactory.resultCardBean2001());
        }

        // notification
        if (notificationCount > 0) {
            cards.add(DisplayFactory.resultCardBean7002(String.valueOf(notificationCount)));
        }

        // permission
        if (Build.VERSION.SDK_INT > 18 && !isCharging) {
            cards.add(DisplayFactory.resultCardBean11001());
        }

        // Card 9001 is added unconditionally, so this list is never empty.
        cards.add(DisplayFactory.resultCardBean9001());

        // add ad card
        if (!isFilterAds && AdSdkManager.isAdEnabled()) {
            DisplayFactory.appendResultCardBean0006(cards, openType, 2);
        }
        return cards;
    }

    /**
     * Local card builder for open type 3. It also catches any Exception, so a failure such as a
     * null result bundle only stops the data collection and leaves the defaults in place.
     */
    private ArrayList<RecommendDisplayBean> buildBoostEngineCards(int openType, boolean isFilterAds) {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        if (!isFilterAds) {
            DisplayFactory.appendResultCardBean0006(cards, openType, 1);
        }
        boolean hasRoot = false;
        boolean hasAcc = false;
        int lastLaunchMode = 0;
        int available = 100;
        long days = 0;
        long junkSize = 100;
        int notificationCount = 0;
        int cpuPercent = 0;
        boolean isCharging = false;
        boolean chargeProtected = false;
        try {
            Bundle bundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOSTENGINE,
                    8,
                    null);
            // With the default false, a failed read makes the 3007 card appear below.
            hasRoot =  bundle.getBoolean("result");

            // get accessibility service status
            bundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST,
                    10,
                    null);
            hasAcc =  bundle.getBoolean("result");

            // get launch mode
            Bundle modeBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOSTENGINE,
                    2,
                    null);
            lastLaunchMode = modeBundle.getInt("result");

            // get available memory
            MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo();
            available = (int) (((double) (memoryInfo.available) / memoryInfo.total) * 100);

            // get junk size
            modeBundle.putInt("junkSizeType", 1);
            Bundle junkInfo = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_JUNK,
                    10000,
                    modeBundle);
            // get junk size, byte
            junkSize = junkInfo.getLong("junkSize");
            // Converts bytes to whole megabytes in place, the same as the junk builder.
            junkSize /= 1024 * 1024;

            // long no clean
            days = (System.currentTimeMillis() - RecommendCache.getInstance().getLastUpdateTime()) / (1000l * 60 * 60 * 24);
            notificationCount = ViewColorHelper.getUnreadCount();

            // CPU
            Bundle cpuBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_CPU,
                    2,
                    null);
            cpuPercent = cpuBundle.getInt("result");

            isCharging = BatteryHelper.isCharging(SpaceApplication.getContext());

            // charge protected
            Bundle chargeProtectBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_SCREENLOCK,
                    10000,
                    null);
            chargeProtected = chargeProtectBundle.getBoolean("key_smart_charge_enabled");
        } catch (DelegateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // At most one of these two cards is added: 3007 when hasRoot is false, otherwise 3004
        // unless the launch mode is 3. When hasRoot is true and the mode is 3, neither is added.
        if (!hasRoot) {
            cards.add(DisplayFactory.resultCardBean3007());
        } else if (lastLaunchMode != 3) {
            cards.add(DisplayFactory.resultCardBean3004());
        }

        if (available < 5) {
            cards.add(DisplayFactory.resultCardBean1005(String.valueOf(available)));
        } else if (RecommendCache.getInstance().getLastUpdateTime() != 0 && days >= 7) {
            cards.add(DisplayFactory.resultCardBean1004(String.valueOf(days)));
        } else if (available < 20) {
            cards.add(DisplayFactory.resultCardBean1003(String.valueOf(available)));
        } else if (junkSize > 500) {
            cards.add(DisplayFactory.resultCardBean1002(String.valueOf(junkSize)));
        }

        if (notificationCount > 0) {
            cards.add(DisplayFactory.resultCardBean7002(String.valueOf(notificationCount)));
        }

        // A CPU reading above 50 adds card 8002 with the percentage, for example 65 gives "65".
        if (cpuPercent > 50) {
            cards.add(DisplayFactory.resultCardBean8002(String.valueOf(cpuPercent)));
        }

        // lock screen
        if (!chargeProtected && AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "lockscreen")) {
            cards.add(DisplayFactory.resultCardBean2001());
        }

        // permission
        if (Build.VERSION.SDK_INT > 18 && !isCharging) {
            cards.add(DisplayFactory.resultCardBean11001());
        }

        cards.add(DisplayFactory.resultCardBean9001());

        // add ad card
        if (!isFilterAds && AdSdkManager.isAdEnabled()) {
            // The trailing slot here uses appendResultCardBean0002, not the 0006 variant used for
            // the first slot.
            DisplayFactory.appendResultCardBean0002(cards, openType, 2);
        }

        return cards;
    }

    /**
     * Local builder for open type 5. It adds the memory, boost, unread-count and CPU cards, but no
     * lock-screen or permission card.
     */
    public ArrayList<RecommendDisplayBean> buildCompactCards(int openType, boolean isFilterAds) {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        if (!isFilterAds) {
            DisplayFactory.appendResultCardBean0006(cards, openType, 1);
        }
        int available = 100;
        int boostScore = 0;
        int cpuPercent = 0;
        int notificationCount = 0;
        long last = 0;
        long totalMb = 100;
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("junkSizeType", 1);
            Bundle junkInfo = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_JUNK,
                    10000,
                    bundle);
            // get junk size, byte
            long junkSize = junkInfo.getLong("junkSize");
            totalMb = junkSize / 1024 / 1024;

            // get last boost time
            Bundle boostingBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 3, junkInfo);
            last = boostingBundle.getLong("result");

            notificationCount = ViewColorHelper.getUnreadCount();
            // The result of the previous boost call is passed on as this call's argument bundle.
            Bundle scoreBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 0, boostingBundle);
            boostScore = scoreBundle.getInt("result");

            // get available memory
            MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo();
            available = (int) (((double) (memoryInfo.available) / memoryInfo.total) * 100);

            // get cpu
            Bundle cpuBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_CPU, 2, scoreBundle);
            cpuPercent = cpuBundle.getInt("result");

        } catch (DelegateException e) {
            e.printStackTrace();
        }

        // long no clean
        long days = (System.currentTimeMillis() - RecommendCache.getInstance().getLastUpdateTime()) / (1000l * 60 * 60 * 24);

        if (available < 5) {
            cards.add(DisplayFactory.resultCardBean1005(String.valueOf(available)));
        } else if (RecommendCache.getInstance().getLastUpdateTime() != 0 && days >= 7) {
            cards.add(DisplayFactory.resultCardBean1004(String.valueOf(days)));
        } else if (available < 20) {
            cards.add(DisplayFactory.resultCardBean1003(String.valueOf(available)));
        } else if (totalMb > 500) {
            cards.add(DisplayFactory.resultCardBean1002(String.valueOf(totalMb)));
        }


        // boosting
        int daysSinceBoost = (int) ((System.currentTimeMillis() - last) / (1000l * 60 * 60 * 24));
        // Same rule as in the junk builder: a boost score above 70 adds 3002. Otherwise 3003 needs
        // a known clean time more than 7 days old and a score above 20.
        if (100 - boostScore < 30) {
            cards.add(DisplayFactory.resultCardBean3002(String.valueOf(100 - boostScore)));
        } else {
            if (last != 0 && daysSinceBoost > 7) {
                if (boostScore > 20) {
                    cards.add(DisplayFactory.resultCardBean3003(String.valueOf(daysSinceBoost)));
                }
            }
        }

        if (notificationCount > 0) {
            cards.add(DisplayFactory.resultCardBean7002(String.valueOf(notificationCount)));
        }

        if (cpuPercent > 50) {
            cards.add(DisplayFactory.resultCardBean8002(String.valueOf(cpuPercent)));
        }

        cards.add(DisplayFactory.resultCardBean9001());

        // add ad card
        if (!isFilterAds && AdSdkManager.isAdEnabled()) {
            DisplayFactory.appendResultCardBean0002(cards, openType, 2);
        }
        return cards;
    }

    /**
     * Local builder for open type 2. scanInfoBean must be non-null. Cards 5001, 1006 and 12001 are
     * decided before any module call, so a module failure cannot remove them.
     */
    private ArrayList<RecommendDisplayBean> buildSysCacheCards(int openType, boolean isFilterAds, JunkScanInfoBean scanInfoBean) {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        if (!isFilterAds) {
            DisplayFactory.appendResultCardBean0006(cards, openType, 1);
        }
        boolean lockScreen = false;
        // The default is 100 here, unlike the junk builder. If the score call fails, 100 minus 100
        // is 0, which is below 30, so card 3002 is added with "0".
        int boostScore = 100;
        int notificationCount = 0;
        int cpuPercent = 0;
        long last = 0;
        int daysSinceBoost = 0;
        boolean isCharging = false;
        // Card 5001 needs API level 23 or higher, and the scan bean must ask for it. Its size is
        // passed on as the bean returns it.
        if (android.os.Build.VERSION.SDK_INT >= 23 && scanInfoBean.isNeedShowSysCacheCard()) {
            cards.add(DisplayFactory.resultCardBean5001(scanInfoBean.getSysCacheSize()));
        }
        // Card 1006 is added whenever auto clean is off in GeneralPreferences.
        if (!GeneralPreferences.getInstance().isAutoCleanEnabled()) {
            cards.add(DisplayFactory.resultCardBean1006());
        }
        // Card 12001 is added on every call.
        cards.add(DisplayFactory.resultCardBean12001());
        try {
            Bundle scoreBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 0, null);
            boostScore = scoreBundle.getInt("result");


            // get last boost time
            Bundle boostingBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 3, null);
            last = boostingBundle.getLong("result");

            // get cpu
            Bundle cpuBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_CPU, 2, null);
            cpuPercent = cpuBundle.getInt("result");

            // charge
            isCharging = BatteryHelper.isCharging(SpaceApplication.getContext());

            notificationCount = ViewColorHelper.getUnreadCount();

            // get screen lock enable
            Bundle screenLockRes = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_SCREENLOCK,
                    10001,
                    null);
            lockScreen = screenLockRes.getBoolean("key_screen_lock_enabled");
        } catch (DelegateException e) {
            e.printStackTrace();
        }

        if (notificationCount > 0) {
            cards.add(DisplayFactory.resultCardBean7002(String.valueOf(notificationCount)));
        }

        daysSinceBoost = (int) ((System.currentTimeMillis() - last) / (1000l * 60 * 60 * 24));
        if (100 - boostScore < 30) {
            cards.add(DisplayFactory.resultCardBean3002(String.valueOf(100 - boostScore)));
        } else if (last > 0 && daysSinceBoost > 7) {
            if (boostScore > 20) {
                cards.add(DisplayFactory.resultCardBean3003(String.valueOf(daysSinceBoost)));
            }
        }

        if (cpuPercent > 50) {
            cards.add(DisplayFactory.resultCardBean8002(String.valueOf(cpuPercent)));
        }

        // Card 4001 needs the screen-lock flag to be false and the "lockscreen" switch to be on.
        if (!lockScreen && AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "lockscreen")) {
            cards.add(DisplayFactory.resultCardBean4001());
        }

        // permission
        if (Build.VERSION.SDK_INT > 18 && !isCharging) {
            cards.add(DisplayFactory.resultCardBean11001());
        }

        cards.add(DisplayFactory.resultCardBean9001());

        // add ad card
        if (!isFilterAds && AdSdkManager.isAdEnabled()) {
            DisplayFactory.appendResultCardBean0002(cards, openType, 2);
        }
        return cards;
    }

    /**
     * Local builder for open type 4. Memory and days are read outside the try, so they always hold
     * real values, and an exception from getMemoryInfo goes to the caller.
     */
    public ArrayList<RecommendDisplayBean> buildExtendedCards(int openType, boolean isFilterAds) {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        if (!isFilterAds) {
            DisplayFactory.appendResultCardBean0006(cards, openType, 1);
        }
        boolean lockScreen = false;
        int available = 100;
        int boostScore = 100;
        int cpuPercent = 0;
        long last = 0;
        long junkSize = 100;
        long days;
        int daysSinceBoost;
        boolean isCharging = false;
        MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo();
        available = (int) (((double) (memoryInfo.available) / memoryInfo.total) * 100);
        // When RecommendCache has never been updated, this is a very large count. The 1004 branch
        // guards against it with its non-zero update-time check.
        days = (System.currentTimeMillis() - RecommendCache.getInstance().getLastUpdateTime()) / (1000l * 60 * 60 * 24);
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("junkSizeType", 1);
            Bundle junkInfo = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_JUNK,
                    10000,
                    bundle);
            // get junk size, byte
            junkSize = junkInfo.getLong("junkSize");
            // Bytes become whole megabytes, for example 600 MB of bytes gives 600, which passes
            // the 500 MB threshold.
            junkSize /= 1024 * 1024;
            Bundle scoreBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 0, null);
            // As in the sys-cache builder, a failed read keeps the default of 100, and card 3002
            // is then added with "0".
            boostScore = scoreBundle.getInt("result");

            Bundle cpuBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_CPU, 2, null);
            cpuPercent = cpuBundle.getInt("result");

            isCharging = BatteryHelper.isCharging(SpaceApplication.getContext());

            // get last boost time
            Bundle boostingBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 3, null);
            last = boostingBundle.getLong("result");
            // get screen lock enable
            Bundle screenLockRes = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_SCREENLOCK,
                    10001,
                    null);

            lockScreen = screenLockRes.getBoolean("key_screen_lock_enabled");
        } catch (DelegateException e) {
            // A failure is printed only in debug builds. The values not yet read keep their
            // defaults.
            if (DebugUtils.isDebug()) {
                e.printStackTrace();
            }
        }
        if (available < 5) {
            cards.add(DisplayFactory.resultCardBean1005(String.valueOf(available)));
        } else if (RecommendCache.getInstance().getLastUpdateTime() != 0 && days >= 7) {
            cards.add(DisplayFactory.resultCardBean1004(String.valueOf(days)));
        } else if (available < 20) {
            cards.add(DisplayFactory.resultCardBean1003(String.valueOf(available)));
        } else if (junkSize > 500) {
            cards.add(DisplayFactory.resultCardBean1002(String.valueOf(junkSize)));
        }
        daysSinceBoost = (int) ((System.currentTimeMillis() - last) / (1000l * 60 * 60 * 24));
        if (100 - boostScore < 30) {
            cards.add(DisplayFactory.resultCardBean3002(String.valueOf(100 - boostScore)));
        } else if (last != 0 && daysSinceBoost > 7) {
            if (boostScore > 20) {
                cards.add(DisplayFactory.resultCardBean3003(String.valueOf(daysSinceBoost)));
            }
        }
        if (cpuPercent > 50) {
            cards.add(DisplayFactory.resultCardBean8002(String.valueOf(cpuPercent)));
        }

        if (!lockScreen && AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "lockscreen")) {
            cards.add(DisplayFactory.resultCardBean4001());
        }

        // permission
        if (Build.VERSION.SDK_INT > 18 && !isCharging) {
            cards.add(DisplayFactory.resultCardBean11001());
        }

        cards.add(DisplayFactory.resultCardBean9001());

        // add ad card
        if (!isFilterAds && AdSdkManager.isAdEnabled()) {
            // The trailing slot uses the 0006 variant, like the junk builder.
            DisplayFactory.appendResultCardBean0006(cards, openType, 2);
        }
        return cards;
    }

    /**
     * get recommendation
     */
    public ArrayList<RecommendDisplayBean> getRecommendations(int openType) {

        // Calls the full method with a newly built JunkScanInfoBean. For open type 2, that bean's
        // own defaults decide whether card 5001 appears.
        return getRecommendationsWithAd(openType, new JunkScanInfoBean());
    }

    /**
     * Main read path. With a network connection, it returns the cached server cards when the
     * filter keeps at least one. Otherwise it falls back to the local builder for the type. Each
     * path reports one AdverEvent, whose values are passed through as given.
     */
    public ArrayList<RecommendDisplayBean> getRecommendationsWithAd(int openType, JunkScanInfoBean scanInfoBean) {
        // check network
        boolean isFilterAds = false;
        // if there is network connecting, dispatch ad card
        if (AdHelper.isNetworkConnected()) {
            // The cached cards come back as a new list, so changes to it leave the cached list
            // alone, although the card objects are shared.
            ArrayList<RecommendDisplayBean> fields = loadCachedRecommendations(openType, scanInfoBean);
            ArrayList<RecommendDisplayBean> filtered = new ArrayList<>();
            // if have card, whether to filter ad card
            try {
                int size = fields.size();
                if (DebugUtils.isDebug()) {
                    for (int i = 0; i < size; i++) {
                        NLog.i(TAG, "list[%d]: %d-> %d", i, fields.get(i).order, fields.get(i).code);
                    }
                }
                // CardCondition decides which cached cards apply now for this type and scan
                // result.
                filtered = cardCondition.checkAndFilter(openType, fields, scanInfoBean);
                // True only when the cache had cards and none passed the filter. The fallback
                // builder then leaves out its ad slots. For example, 3 cached and 0 passing gives
                // true, while 0 cached gives false and keeps the ads.
                isFilterAds = size > 0 && filtered.size() < 1;
            } catch (Exception e) {
                // If checkAndFilter returns null, the size() call throws and lands here. filtered
                // is then null, which the check below treats like an empty result.
                isFilterAds = false;
            }
            // A non-empty filtered list is returned as is, and the local builders are never
            // called.
            if ((filtered != null && filtered.size() >= 1)) {
                // if has cards, then increase normal ad ratio
                AdverEvent event = new AdverEvent("", "", "0004", "0,,");
                DataReporter.getInstance().report(event);
                if (DebugUtils.isDebug()) {
                    NLog.i(AdSdkManager.TAG, "event is %s", event.toJson());
                }
                return filtered;
            }
            // increase admob ratio
            AdverEvent event = new AdverEvent("", "", "0004", "1,,c");
            DataReporter.getInstance().report(event);
            if (DebugUtils.isDebug()) {
                NLog.i(AdSdkManager.TAG, "event is %s", event.toJson());
            }
        } else {
            //no network dispatch default Ad
            AdverEvent event = new AdverEvent("", "", "0004", "1,,n");
            DataReporter.getInstance().report(event);
            if (DebugUtils.isDebug()) {
                NLog.i(AdSdkManager.TAG, "event is %s", event.toJson());
            }
        }
        // Fallback local cards. It returns an empty list for open types that dispatchByType does
        // not handle.
        return dispatchByType(openType, isFilterAds, scanInfoBean);

    }

    /**
     * Never returns null. A missing cache entry gives an empty list.
     */
    private ArrayList<RecommendDisplayBean> loadCachedRecommendations(int openType, JunkScanInfoBean scanInfoBean) {
        ArrayList<RecommendDisplayBean> list = new ArrayList<>();
        ArrayList<RecommendDisplayBean> cached = RecommendCache
                .getInstance().getCachedRecommendations(openType);
        if (cached != null) {
            list.addAll(cached);
        }
        return list;
    }

    /**
     * Maps each open type to its local builder. Types 8 and 9 share buildMinimalCards, and any
     * other type, such as 6, returns the empty list made here.
     */
    private ArrayList<RecommendDisplayBean> dispatchByType(int type, boolean isFilterAd, JunkScanInfoBean scanInfoBean) {
        ArrayList<RecommendDisplayBean> fields = new ArrayList<>();
        switch (type) {
            case 1:
                fields = buildJunkCards(type, isFilterAd);
                break;
            case 2:
                fields = buildSysCacheCards(type, isFilterAd, scanInfoBean);
                break;
            case 3:
                fields = buildBoostEngineCards(type, isFilterAd);
                break;
            case 4:
                fields = buildExtendedCards(type, isFilterAd);
                break;
            case 5:
                fields = buildCompactCards(type, isFilterAd);
                break;
            case 8:
                fields = buildMinimalCards(type, isFilterAd);
                break;
            case 9:
                fields = buildMinimalCards(type, isFilterAd);
                break;
            default:
                break;
        }
        return fields;
    }

    /**
     * Sets the navigation target of each server card from its code range. Codes 1006, 3005 and
     * 3006 are skipped, and so is any code outside the listed ranges, such as 3007 or 5001; those
     * keep their current target. For example, 1003 maps to JUNK, 3002 to BOOST and 1007 to OTHER.
     */
    private void assignTargets(List<RecommendDisplayBean> list) {
        for (RecommendDisplayBean bean: list) {
            if (bean.code != 1006 && bean.code != 3005 && bean.code != 3006) {
                if (bean.code > 1000 && bean.code < 1007) {
                    bean.target = ActivityNavigator.NavigatorTarget.JUNK;
                } else if (bean.code == 1007 || bean.code == 12001) {
                    bean.target = ActivityNavigator.NavigatorTarget.OTHER;
                } else if (bean.code > 3000 && bean.code < 3007) {
                    bean.target = ActivityNavigator.NavigatorTarget.BOOST;
                } else if (bean.code > 7000 && bean.code < 7003) {
                    bean.target = ActivityNavigator.NavigatorTarget.NOTIFICATION;
                } else if (bean.code > 8000 && bean.code < 8003) {
                    bean.target = ActivityNavigator.NavigatorTarget.CPU;
                } else if (bean.code == 9001) {
                    bean.target = ActivityNavigator.NavigatorTarget.HOME;
                } else if (bean.code > 11000 && bean.code < 11003) {
                    bean.target = ActivityNavigator.NavigatorTarget.PERMISSION;
                } else if (bean.code == 4001 || bean.code == 2001) {
                    bean.target = ActivityNavigator.NavigatorTarget.LOCK_SCREEN;
                }
            }
        }
    }

    /**
     * build minimal cards
     */
    private ArrayList<RecommendDisplayBean> buildMinimalCards(int openType, boolean isFilterAd) {
            // Local builder for open types 8 and 9. It adds no trailing ad slot, no lock-screen
            // card and no permission card.
            ArrayList<RecommendDisplayBean> list = new ArrayList<>();
            int available = 100;
            int cpuPercent = 0;
            long junkSize = 0;
            // Despite its name, this holds the whole days since the RecommendCache update time,
            // not a timestamp.
            long lastCleanTime = (System.currentTimeMillis() - RecommendCache.getInstance().getLastUpdateTime()) / (1000l * 60 * 60 * 24);
            if (!isFilterAd) {
                DisplayFactory.appendResultCardBean0006(list, openType, 1);
            }
            // The unread-count card is added here before the memory cards, an earlier position
            // than in the other builders.
            int notificationCount = ViewColorHelper.getUnreadCount();
            if (notificationCount > 0) {
                list.add(DisplayFactory.resultCardBean7002(String.valueOf(notificationCount)));
            }
            Bundle bundle = new Bundle();
            bundle.putInt("junkSizeType", 1);
            try {
                // get junk size, byte
                Bundle junkInfo = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_JUNK,
                        10000,
                        bundle);
                long junkTotal = junkInfo.getLong("junkSize");
                // Bytes become whole megabytes. The default of 0 keeps card 1002 out if the call
                // fails.
                junkSize = junkTotal / 1024 / 1024;

                MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo();
                available = (int) (((double) (memoryInfo.available) / memoryInfo.total) * 100);

                Bundle cpuBundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_CPU, 2, null);
                cpuPercent = cpuBundle.getInt("result");
            } catch (DelegateException e) {
                if (DebugUtils.isDebug()) {
                    e.printStackTrace();
                }
            }
            // Junk size is checked first here. With 700 MB of junk and 3 percent free memory, card
            // 1002 with "700" is added instead of 1005.
            if (junkSize > 500) {
                list.add(DisplayFactory.resultCardBean1002(String.valueOf(junkSize)));
            } else if (available < 5) {
                list.add(DisplayFactory.resultCardBean1005(String.valueOf(available)));
            } else if (RecommendCache.getInstance().getLastUpdateTime() != 0 && lastCleanTime >= 7) {
                list.add(DisplayFactory.resultCardBean1004(String.valueOf(lastCleanTime)));
            } else if (available < 20) {
                list.add(DisplayFactory.resultCardBean1003(String.valueOf(available)));
            }
            if (cpuPercent > 50) {
                list.add(DisplayFactory.resultCardBean8002(String.valueOf(cpuPercent)));
            }
            // Card 9001 is still appended unconditionally, so the list is never empty.
            list.add(DisplayFactory.resultCardBean9001());
            return list;
        }

    /**
     * Answers from the shared CardCondition, passing both arguments through unchanged.
     */
    public boolean hasAdCard(int adType, int share) {
        return cardCondition.hasAdCard(adType, share);
    }
}
