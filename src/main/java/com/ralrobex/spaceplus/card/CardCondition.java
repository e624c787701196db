/*
 * Picks and prepares the cards for a result page from a list of recommendation entries.
 * checkAndFilter walks the entries in order and, for each one, builds the name "check" plus the
 * entry's code and calls that private method by reflection. A check may recolour the entry and
 * fill numbers into its title, and its boolean decides whether the entry is kept. Kept entries
 * with a positive type are kept or wrapped in display beans, one per type, while the rest become
 * ad beans numbered by slot. News orders are then copied onto the news manager's list, and the
 * result is sorted by order.
 */
package com.ralrobex.spaceplus.card;

import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.AppInstallChecker;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.ad.util.AdHelper;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.config.GeneralPreferences;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.view.badge.ViewColorHelper;
import com.ralrobex.spaceplus.delegate.ModuleDelegate;
import com.ralrobex.spaceplus.main.bean.StorageSize;
import com.ralrobex.spaceplus.nova.novasdk.NovaNewsManager;
import com.ralrobex.spaceplus.permission.access.AccessChecker;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlCleaningRulesBean;
import com.ralrobex.spaceplus.setting.recommend.RecommendCache;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem3;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem4;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseInstallItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseItem8;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;
import com.ralrobex.spaceplus.setting.recommend.bean.JunkScanInfoBean;
import com.ralrobex.spaceplus.setting.recommend.bean.PermissionRecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.SettingRecommendDisplayBean;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralrobex.spaceplus.util.ListUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.SizeFormatter;
import com.ralrobex.spaceplus.util.StorageUtils;
import com.ralsadex.framework.log.NLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardCondition {
    private static final String TAG = "CardCondition";
    /**
     * Marks which positive card types have already been decided during one checkAndFilter pass. It
     * is cleared at the start and end of each pass, so it carries nothing between calls, but as an
     * instance field it would be shared by overlapping calls on one instance.
     */
    private SparseBooleanArray mCardTypeCache = new SparseBooleanArray();
    /**
     * Holds the page type of the latest checkAndFilter call, and -1 until the first call.
     */
    private int mPageType = -1;
    /**
     * Sorts beans by ascending order, reducing the difference to -1, 0 or 1 by its sign.
     * Collections.sort is stable, so beans with equal order keep the order in which they were
     * added.
     */
    private Comparator<RecommendDisplayBean> mOrderSorter = new Comparator<RecommendDisplayBean>() {
        @Override
        public int compare(RecommendDisplayBean o1, RecommendDisplayBean o2) {
            return o1.order - o2.order > 0 ? 1 : o1.order - o2.order < 0 ? -1 : 0;
        }
    };

    /**
     * 按照当前得order 从小到大排序，
     * pageType 页面类型
     */
    public ArrayList<RecommendDisplayBean> checkAndFilter(int pageType, List<RecommendDisplayBean> data, JunkScanInfoBean junkScanInfoBean) {
        // pageType is only stored in mPageType here. data must not be null, and junkScanInfoBean
        // is read only for a code 5001 entry that passes its check.
        mPageType = pageType;
        ArrayList<RecommendDisplayBean> allow = new ArrayList<RecommendDisplayBean>();
        int size = data.size();
        if (DebugUtils.isDebug()) {
            NLog.i(TAG, "size %d", size);
        }
        RecommendDisplayBean item = null;
        // The ad slot number handed to ad beans starts at 1 and rises after each kept ad entry,
        // including one whose code has no bean. For example, kept ad entries with code 1, then an
        // unlisted code, then code 2 get slots 1, none and 3.
        int adSiteId = 1;
        // Cleared here as well, so a pass that threw midway leaves no stale marks behind.
        mCardTypeCache.clear();
        for (int i = 0; i < size; i++) {
            //广告或者其他类型
            item = data.get(i);
            // type is a numeric string, and a non-numeric value throws NumberFormatException out
            // of this method. Positive values are feature cards; zero or less are ads.
            int type = Integer.parseInt(item.type);
            //如果这一类型已经存在
            if (mCardTypeCache.get(type)) {
                continue;
            }
            if (DebugUtils.isDebug()) {
                NLog.i(AdSdkManager.TAG, "data order is %s, code is %s", item.order, item.code);
            }
            // The code's check runs first. A code with no check method, such as 5, is rejected
            // here and never reaches the branches below. Checks work on the input bean itself,
            // setting its background colour and sometimes rewriting its title.
            if (checkItemAtIndex(item, adSiteId)) {
                //非广告
                if (type > 0) {
                    // Several task codes get a fresh SettingRecommendDisplayBean built from the
                    // entry, with a finish prompt and the result background colour. Code 3005 and
                    // unlisted codes add the input bean itself.
                    switch (item.code) {
                        case 1006:
                            SettingRecommendDisplayBean cleanResultItem = new SettingRecommendDisplayBean(item);
                            cleanResultItem.resultPrompt = ResourceUtils.getString(R.string.result_1006_title_finish);
                            cleanResultItem.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
                            allow.add(cleanResultItem);
                            break;
                        case 2001:
                            SettingRecommendDisplayBean smartChargingItem = new SettingRecommendDisplayBean(item);
                            smartChargingItem.resultPrompt = ResourceUtils.getString(R.string.result_2001_title_finish);
                            smartChargingItem.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
                            allow.add(smartChargingItem);
                            break;
                        case 3004:
                            SettingRecommendDisplayBean deepBoostItem = new SettingRecommendDisplayBean(item);
                            deepBoostItem.resultPrompt = ResourceUtils.getString(R.string.result_3004_title_finish);
                            deepBoostItem.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
                            allow.add(deepBoostItem);
                            break;
                        case 3005:
                            item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
                            allow.add(item);
                            break;
                        case 3007:
                            SettingRecommendDisplayBean autoBoostItem = new SettingRecommendDisplayBean(item);
                            autoBoostItem.resultPrompt = ResourceUtils.getString(R.string.result_3007_title_finish);
                            autoBoostItem.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
                            allow.add(autoBoostItem);
                            break;
                        case 4001:
                            SettingRecommendDisplayBean screenLockItem = new SettingRecommendDisplayBean(item);
                            screenLockItem.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
                            screenLockItem.resultPrompt = ResourceUtils.getString(R.string.result_screenlock_opened);
                            screenLockItem.target = ActivityNavigator.NavigatorTarget.SCREEN_LOCK;
                            allow.add(screenLockItem);
                            break;
                        case 5001:
                            // The card is added only when the junk scan asks for it. Otherwise
                            // nothing is added, but the type is still marked below.
                            if (junkScanInfoBean.isNeedShowSysCacheCard()) {
                                PermissionRecommendDisplayBean sysCacheItem = new PermissionRecommendDisplayBean(item);
                                sysCacheItem.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
                                String[] resultStr = new String[2];
                                // SizeFormatter fills resultStr with two parts. They are joined
                                // with spaces into the number-style text, which goes into the
                                // title along with the device brand.
                                SizeFormatter.formatSize(junkScanInfoBean.getSysCacheSize(), resultStr);
                                String sizeText = String.format(ResourceUtils.getString(R.string.result_number_style), resultStr[0] + " " + resultStr[1] + " ");
                                sysCacheItem.title = String.format(ResourceUtils.getString(R.string.result_5001_title), sizeText, Build.BRAND);
                                sysCacheItem.target = ActivityNavigator.NavigatorTarget.JUNK_CLEAN;
                                sysCacheItem.cacheSize = junkScanInfoBean.getSysCacheSize();

                                CloudControlCleaningRulesBean bean = CloudControlManager.getInstance().getCleaningRules();
                                // When the cloud cleaning rules hold an authorization threshold
                                // and the cache is at or above it, the card is relabelled code
                                // 5002. Missing rules or a smaller cache keep code 5001.
                                if (bean != null && bean.authorization != null && sysCacheItem.cacheSize >= bean.authorization.sizeThresholdToByte()) {
                                    sysCacheItem.code = 5002;
                                } else {
                                    sysCacheItem.code = 5001;
                                }

                                allow.add(sysCacheItem);
                                break;
                            } else {
                                break;
                            }
                        default:
                            allow.add(item);
                            break;
                    }

                    // The type is marked after the switch, so it counts as used even when case
                    // 5001 added nothing.
                    mCardTypeCache.put(type, true);
                } else if (item.code != 5) {
                    // Unless multiple ads are enabled, only the ad in slot 1 is kept. Later ad
                    // entries are skipped without using up a slot.
                    if (adSiteId > 1 && !AdSdkManager.isMultiAdEnabled()) {
                        continue;
                    }
                    switch (item.code) {
                        case 1:
                            allow.add(new AdvertiseInstallItem(item, adSiteId));
                            adSiteId++;
                            break;
                        case 2:
                            allow.add(new AdvertiseVisitItem(item, adSiteId));
                            adSiteId++;
                            break;
                        case 3:
                            allow.add(new AdverItem3(item, adSiteId));
                            adSiteId++;
                            break;
                        case 4:
                            allow.add(new AdverItem4(item, adSiteId));
                            adSiteId++;
                            break;
                        case 6:
                            allow.add(new AdvertiseFullItem(item, adSiteId));
                            adSiteId++;
                            break;
                        case 8:
                            allow.add(new AdvertiseItem8(item, adSiteId));
                            adSiteId++;
                            break;
                        // An unlisted ad code adds nothing but still uses up a slot number.
                        default:
                            adSiteId++;
                            break;

                    }
                }
            }

        }
        mCardTypeCache.clear();

        //更新news列表bean中的order
        if (NovaNewsManager.isNovaEnabled()) {
            // The code passed is that of the last entry looked at, or -1 for empty data.
            // wrapNewsListBean only logs it.
            wrapNewsListBean(data, allow, item == null ? -1 : item.code);
        }
        // Sorting runs after wrapNewsListBean, so anything ListUtils.mergeList puts into allow is
        // ordered together with the cards.
        Collections.sort(allow, mOrderSorter);
        return allow;
    }

    /**
     * 更新news列表bean中的order
     */
    private void wrapNewsListBean(List<RecommendDisplayBean> data, ArrayList<RecommendDisplayBean> allow, int code) {
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "wrapNewsBean code %d", code);
        }
        if (null == allow) {
            if (DebugUtils.isDebug()) {
                NLog.e(TAG, "wrapNewsBean list null");
            }
            return;
        }
        int size = data.size();
        int num = 0;
        RecommendDisplayBean tmpItem = null;
        List<RecommendDisplayBean> list = NovaNewsManager.getInstance().getNewsList();
        // Pairs the n-th code 5 entry of data with the n-th bean of the news list and copies its
        // order onto that bean. For example, news entries with orders 3 and 7 and a news list of
        // three beans give the first two beans orders 3 and 7, while the third keeps its own. News
        // entries beyond the end of the list are counted but change nothing.
        for (int i = 0; i < size; i++) {
            tmpItem = data.get(i);
            if (5 == tmpItem.code) {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "wrapNewsBean code %d, num %d, order %s", tmpItem.code, num, tmpItem.order);
                }
                if (null != list && list.size() > num) {
                    list.get(num).order = tmpItem.order;
                }
                num++;
            }

        }
        // The news list, which may be null, goes to ListUtils.mergeList with allow even when no
        // order was copied.
        ListUtils.mergeList(list, allow);
    }

    private boolean checkItemAtIndex(RecommendDisplayBean item, int adSiteId) {
        // The method name is "check" followed by the decimal code, so code 1002 gives "check1002".
        StringBuilder sb = new StringBuilder();
        sb.append("check").append(item.code);
        return doRunCheck(sb.toString(), item, adSiteId);
    }

    // Looks up and calls the matching private "check<code>" method by reflection.
    private boolean doRunCheck(String method, RecommendDisplayBean item, int adSiteId) {
        if (DebugUtils.isDebug()) {
            NLog.i(AdSdkManager.TAG, "doRuncheck, position is %s", adSiteId);
        }
        try {
            // Looks only among methods declared on the runtime class that take exactly
            // (RecommendDisplayBean, int).
            Method m = this.getClass().getDeclaredMethod(method, RecommendDisplayBean.class, int.class);
            m.setAccessible(true);
            Boolean result = (Boolean) m.invoke(this, item, adSiteId);
            return result.booleanValue();
        } catch (NoSuchMethodException e) {
            if (DebugUtils.isDebug()) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                e.printStackTrace();
            }
        }
        // A missing method, an exception thrown inside the check, or a null result all end here,
        // so the entry is rejected.
        return false;
    }

    /**
     * Ad codes 1, 2, 3, 4, 6 and 8 have checks that always pass, so those ads are limited only by
     * the slot rule in checkAndFilter.
     */
    private boolean check1(RecommendDisplayBean item, int adSiteId) {
        return true;
    }

    private boolean check2(RecommendDisplayBean item, int adSiteId) {
        return true;
    }

    private boolean check3(RecommendDisplayBean item, int adSiteId) {
        return true;
    }

    private boolean check4(RecommendDisplayBean item, int adSiteId) {
        return true;
    }

    private boolean check6(RecommendDisplayBean item, int adSiteId) {
        return true;
    }

    private boolean check8(RecommendDisplayBean item, int adSiteId) {
        return true;
    }


    private boolean check1002(RecommendDisplayBean item, int adSiteId) {
        // Starts at 100, so if the junk module call fails, the size stays under the 500 limit and
        // the card is hidden.
        long junkSize = 100;
        Bundle extras = new Bundle();
        extras.putInt("junkSizeType", 1);
        try {
            Bundle results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_JUNK, 10000, extras);
            junkSize = results.getLong("junkSize");
            // Converts bytes to whole megabytes. For example, 734003200 bytes gives 700, which
            // passes, and the title then shows the number-style 700 followed by M.
            junkSize = junkSize / 1024 / 1024;
        } catch (Exception e) {

        }
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        if (junkSize > 500) {
            String size = String.format(ResourceUtils.getString(R.string.result_number_str_style), junkSize);
            item.title = formatString(item.title, size + "M");
            return true;
        }
        return false;
    }

    private boolean check1003(RecommendDisplayBean item, int adSiteId) {
        StorageSize vm = StorageUtils.getStorageSize();
        // Free storage as a truncated percentage. For example, 3 of 32 units is 9.375, which gives
        // 9; that is under 20, so the card is shown.
        int percentage = (int) ((double) vm.available / vm.total * 100);
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        if (percentage < 20) {
            String size = String.format(ResourceUtils.getString(R.string.result_number_str_style), percentage);
            item.title = formatString(item.title, size);
            return true;
        }
        return false;
    }

    private boolean check1004(RecommendDisplayBean item, int adSiteId) {
        long time = System.currentTimeMillis() - RecommendCache.getInstance().getLastUpdateTime();
        // Counts whole days since the last recommend cache update, so 10.5 days gives 10. A stored
        // time of 0 hides the card whatever the day count.
        long day = time / (24 * 60 * 60 * 1000);
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        if (RecommendCache.getInstance().getLastUpdateTime() != 0 && day >= 7) {
            String s = String.format(ResourceUtils.getString(R.string.result_number_str_style), day);
            item.title = formatString(item.title, s);
            return true;
        }
        return false;
    }

    private boolean check1005(RecommendDisplayBean item, int adSiteId) {
        StorageSize vm = StorageUtils.getStorageSize();
        int percentage = (int) ((double) vm.available / vm.total * 100);
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        // Uses the same percentage as check1003 with the tighter limit of 5.
        if (percentage < 5) {
            String size = String.format(ResourceUtils.getString(R.string.result_number_str_style), percentage);
            item.title = formatString(item.title, size);
            return true;
        }
        return false;
    }

    private boolean check1006(RecommendDisplayBean item, int adSiteId) {
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        // Shown only while auto clean is off.
        return !GeneralPreferences.getInstance().isAutoCleanEnabled();
    }

    private boolean check1007(RecommendDisplayBean item, int adSiteId) {
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        return true;
    }

    private boolean check12001(RecommendDisplayBean item, int adSiteId) {
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        return true;
    }


    private boolean check3002(RecommendDisplayBean item, int adSiteId) {
        // If the boost module call fails, lastSize stays 0. Since 100 - 0 is not under 30, the
        // card is then hidden.
        int lastSize = 0;
        try{
            Bundle results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 0, null);
            lastSize = results.getInt("result");
        }catch (Exception e){
        }

        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        // Shown when lastSize is above 70. For example, 80 gives 20, which goes into the title.
        if (100 - lastSize < 30) {
            String size = String.format(ResourceUtils.getString(R.string.result_number_str_style), (100 - lastSize));
            item.title = formatString(item.title, size);
            return true;
        }

        return false;
    }

    private boolean check3003(RecommendDisplayBean item, int adSiteId) {
        long lastTime = 0;
        int lastSize = 0;
        try{
            Bundle results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 3, null);
            lastTime = results.getLong("result");
            results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOST, 0, null);
            lastSize = results.getInt("result");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Counts whole days since lastTime. The test needs more than 7, so at least 8 whole days,
        // along with a nonzero lastTime and a lastSize above 20. A failure in either module call
        // leaves a zero value and hides the card.
        int day = (int) ((System.currentTimeMillis() - lastTime) / (24 * 60 * 60 * 1000));
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        if (lastTime != 0 && day > 7 && lastSize > 20) {
            String size = String.format(ResourceUtils.getString(R.string.result_number_str_style), day);
            item.title = formatString(item.title, size);
            return true;

        }

        return false;
    }

    private boolean check3004(RecommendDisplayBean item, int adSiteId) {
        int results = 0;
        try {
            item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
            results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOSTENGINE, 2, null).getInt("result");
        } catch (Exception e) {
        }
        // Hidden only when the boost engine reports 3. A failed call leaves 0, so the card is
        // shown.
        return results != 3;
    }

    private boolean check3006(RecommendDisplayBean item, int adSiteId) {
        boolean results = false;
        try {
            item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
            results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOSTENGINE, 4, null).getBoolean("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown when the reported flag is false, including when the call fails and the flag stays
        // false.
        return !results;
    }

    private boolean check3007(RecommendDisplayBean item, int adSiteId) {
        boolean results = false;
        try {
            item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
            results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOSTENGINE, 8, null).getBoolean("result");
        } catch (Exception e) {

        }

        // Same rule as check3006, using request 8.
        return !results;
    }

    private boolean check7002(RecommendDisplayBean item, int adSiteId) {
        int colorCount = ViewColorHelper.getUnreadCount();
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        if (colorCount > 0) {
            String s = String.format(ResourceUtils.getString(R.string.result_number_str_style), colorCount);
            item.title = formatString(item.title, s);
            return true;
        }
        return false;
    }

    private boolean check8002(RecommendDisplayBean item, int adSiteId) {
        try {
            item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
            Bundle results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_CPU, 2, null);
            int temp = results.getInt("result");
            // Any exception in either module call, including a null Bundle, is caught below, and
            // the card is hidden.
            if (temp > 50) {
                //>50度才展示
                Bundle bundle = new Bundle();
                bundle.putInt("temp", temp);
                results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_CPU, 3, bundle);
                String s = results.getString("result");
                item.title = formatString(item.title, String.format(ResourceUtils.getString(R.string.result_number_str_style), s));
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private boolean check9001(RecommendDisplayBean item, int adSiteId) {
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        return true;
    }


    private boolean check11001(RecommendDisplayBean item, int adSiteId) {
        item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
        // Shown on API levels above 18 when AccessChecker reports that access is not granted.
        return ((Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
                && !AccessChecker.isGranted(SpaceApplication.getContext()));
    }

    private boolean check2001(RecommendDisplayBean item, int adSiteId) {
        boolean isOpen = false;
        try{
            Bundle results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_SCREENLOCK, 10000, null);
            isOpen = results.getBoolean("key_smart_charge_enabled");
        }catch (Exception e){

        }
        // A failed module call counts as "not enabled", so the card then depends only on the
        // lockscreen switch. The background colour is set only when the card is shown.
        if (!isOpen && AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "lockscreen")) {
            item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
            return true;
        }
        return false;
    }

    private boolean check4001(RecommendDisplayBean item, int adSiteId) {
        boolean isEnable = false;
        try{
            Bundle results = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_SCREENLOCK, 10001, null);
            isEnable = results.getBoolean("key_screen_lock_enabled");
        }catch (Exception e){

        }
        // Same rule as check2001, applied to the screen lock flag.
        if (!isEnable && AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "lockscreen")) {
            item.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
            return true;
        }
        return false;
    }

    private String formatString(String s, Object... args) {
        // The title itself is the format pattern, and extra arguments are ignored. A pattern that
        // needs more arguments throws, and doRunCheck then catches the exception and rejects the
        // card.
        return String.format(s, args);
    }

    private boolean check5001(RecommendDisplayBean item, int adSiteId) {
        // Passes on API 23 and above. Whether the card appears is then decided by junkScanInfoBean
        // in checkAndFilter.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    }

    /**
     * Returns false when offline. When online, it returns false only when ads are enabled and the
     * key for this page type and slot has no cached ad; with ads disabled or an ad cached, it
     * returns true.
     */
    public boolean hasAdCard(int pageType, int adSiteId) {
        boolean isEnabled = false;
        if (AdHelper.isNetworkConnected()) {
            AdKey key = AdKey.getKeyByTypeAndIndex(pageType, adSiteId);
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "hasAdCard pageType is %s, position is %s, key is %s", pageType, adSiteId, key);
            }
            if (!AdHelper.hasCachedAd(key) && AdHelper.isAdEnabled()) {
                isEnabled = false;
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "hasAdCard return false");
                }
            } else {
                isEnabled = true;
            }
        }
        return isEnabled;
    }
}
