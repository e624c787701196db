/*
 * Chooses interstitial platforms from the unit config stored in preferences and passes the adapter
 * class and platform to the subclass's fetchAdFromPlatForm. On a failure it steps to another
 * platform. The first public executeMediatorRequest parses the config once into a sorted
 * mPlatForms. mSwitchPlatForms is a working copy that failures shrink and a successful load resets
 * to the full list. After a success, the subclass's switchPlatForm receives the class and platform
 * last requested. Progress depends on the subclass calling onLoadFail or onLoadSuccess.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.config.JsonUtils;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatFormSelector;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatformEntity;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class TacticsInterstitial {
	private Context mContext;
	/**
	 * Adapter class of the last requested platform, null when that platform has port type 2.
	 */
	private Class<? extends AdAdapter> mCurClass;

	private PlatformEntity mCurPlatForm;
	private List<PlatformEntity> mPlatForms;
	private List<PlatformEntity> mSwitchPlatForms;
	private boolean isInited = false;
	private boolean isLoaded = false;

	private String json;
	private String mAdUnid;

	private boolean isJoinNextRandomFailed;

	private int mPreloadTime;
	private int mAdFreqTime;

	private static final int SWITCHPLATFORMANDSHOW = 3;
	private static final int PRELOAD = 2;
	private static final int WAITTIME = 4;

	private int mWaitTime;

	/**
	 * Context and unit id are taken only on the first call, so later calls reuse the first unit's
	 * config.
	 */
	public void executeMediatorRequest(Context context, String adUnitId) {
		AdLog.debug("executeMediatorRequest aduid=" + adUnitId);
		if (!isInited) {
			mContext = context;
			mAdUnid = adUnitId;

			initData();
			AdLog.debug("切换平台开始计时 1 ==" + System.currentTimeMillis());

			isInited = true;
		}

		// An exhausted working list is refilled from the full list before selecting.
		if (mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0) {
			if (mPlatForms != null) {
				mSwitchPlatForms = cloneOnePlatForms(mPlatForms);
			}
		}
		executeMediatorRequest();

	}

	private void executeMediatorRequest() {
		if (mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0) {
			AdLog.info("没有找到您注册的任何广告平台");
			return;
		}
		// Unlike the native path, no platform id is skipped here.
		PlatformEntity plat = PlatFormSelector.selectPlatform(mSwitchPlatForms, null);

		AdLog.debug("executeMediatorRequest -->" + plat.toString());

		// Platforms with port type 2 are requested without an adapter class. Any other platform
		// needs a registered adapter class, or loadFail drops it from both lists and selects
		// again, until a request is made or the list empties.
		if (plat != null && plat.getPortType() == 2) {
			platFormLoadTo(null, plat);
		} else {
			Class<? extends AdAdapter> clazz = HawkAdPlatform
					.getAdapterClass(plat.getId());
			if (clazz == null) {
				loadFail(plat.getId());
			} else {
				platFormLoadTo(clazz, plat);
			}

		}
	}

	private void platFormLoadTo(Class<? extends AdAdapter> clazz, PlatformEntity plat) {
		// The subclass runs before mCurClass and mCurPlatForm are updated, so during that call
		// they still hold the previous request's values.
		fetchAdFromPlatForm(clazz, plat);
		mCurClass = clazz;
		mCurPlatForm = plat;

		AdLog.debug("当前供选择的平共有：" + mSwitchPlatForms.toString());
		AdLog.info("当前供选择的平共有：" + mSwitchPlatForms.size() + " 个");
		AdLog.info("已选择广告平台: " + mCurPlatForm.getAppKey());
	}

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
			AdLog.warn("没有找到广告位：" + mAdUnid + "请检查广告位id,或检查后台是否正确的配置了此广告位");
		} else {
			JSONObject adUnit = JsonUtils.parseObject(spaceJson);
			// Each setting is read only while its field is still zero.
			if (mAdFreqTime == 0) {
				mAdFreqTime = JsonUtils.getInt(adUnit, "adFreqTime");
			}
			if (mPreloadTime == 0) {
				mPreloadTime = JsonUtils.getInt(adUnit, "preloadTime");
			}
			if (mWaitTime == 0) {
				mWaitTime = JsonUtils.getInt(adUnit, "waitTime");
			}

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

	}

	private void scheduleTimeTask() {
		mPreloadTime = 0;
		if (mPreloadTime >= 0 && mAdFreqTime >= mPreloadTime) {
		}
	}


	public abstract void fetchAdFromPlatForm(Class<? extends AdAdapter> clazz, PlatformEntity plat);

	//加载失败后调用
	public boolean onLoadFail(AdAdapter interstitialAdapter) {

		// Example: the working list is [A, B], the flag is true and B fails. B is removed, A is
		// requested, and the result is false.
		boolean isReturnError = false;
		AdLog.debug("广告加载失败！！！" + interstitialAdapter.getClass().getSimpleName() +"当前平台：" +mCurClass);
		// When the flag is false, the failed adapter's sdk type is also dropped from the working
		// list. When it is true, the remaining working list is kept. The current platform is then
		// removed and the next one requested.
		if (!isJoinNextRandomFailed) {
			//是否参与上一次随机
			mSwitchPlatForms = cloneNewPlatForms(mSwitchPlatForms, interstitialAdapter.getSdkType());
		}
		AdLog.debug("广告加载失败！！！" + " 马上重新加载");
		// Removes every entry carrying the current platform's id.
		removePlatForm(mSwitchPlatForms, mCurPlatForm.getId());
		executeMediatorRequest();

		// Computed after the retry request, so true means nothing was left to request.
		isReturnError = mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0;
		return isReturnError;
	}

	private void loadFail(int id) {
		removePlatForm(mPlatForms, id);
		removePlatForm(mSwitchPlatForms, id);
		executeMediatorRequest();
	}

	//加载成功后
	public void onLoadSuccess(AdAdapter interstitialAdapter) {
		if (interstitialAdapter != null) {
			AdLog.debug("广告已经加载成功 --->" + interstitialAdapter.getClass().getSimpleName() +"当前平台：" +mCurClass);
		}
		//一个新的平台
		mSwitchPlatForms = cloneOnePlatForms(mPlatForms);
		startSwitchPlatForm();
		AdLog.debug("广告已经加载成功并展示 --> ");
	}

	private List<PlatformEntity> cloneNewPlatForms(List<PlatformEntity> platForms, int sdkType) {
		List<PlatformEntity> list = cloneOnePlatForms(platForms);
		removePlatForm(list, sdkType);
		return list;
	}


	private List<PlatformEntity> cloneOnePlatForms(List<PlatformEntity> platForms) {
		List<PlatformEntity> list = new ArrayList<PlatformEntity>();
		list.addAll(platForms);
		return list;
	}

	/**
	 * The second argument is compared with platform ids. The loop runs backwards so that removing
	 * by index skips no entry, and every match is removed, not just the first.
	 */
	private void removePlatForm(List<PlatformEntity> platFormList, int sdkType) {
		if (platFormList == null || platFormList.size() <= 0) {
			return;
		}
		if (sdkType <= 0) {
			return;
		}
		for (int index = platFormList.size() - 1; index >= 0; --index) {
			PlatformEntity p = platFormList.get(index);

			if (p.getId() == sdkType) {
				AdLog.info("移除平台: " + p.getAppKey());
				platFormList.remove(index);
			}
		}
		AdLog.info("移除失败平台,当前供选择平台剩余" + platFormList.size() + " 个");
		AdLog.debug("移除后的平台" + platFormList.toString());
	}

	/**
	 * Passes the class and platform from the last platFormLoadTo, then clears isLoaded.
	 */
	private void startSwitchPlatForm() {
		switchPlatForm(mCurClass, mCurPlatForm);
		isLoaded = false;
		AdLog.debug("广告已经展示，并安排好了了下次展示任务-->" + mCurClass);
	}

	//切换平台
	public abstract void switchPlatForm(Class clazz, PlatformEntity plat);

	public abstract void onError(@ErrorCode int errorCode);

	public void destroy() {
		AdLog.debug("销毁   清空mHandle任务");
	}

}
