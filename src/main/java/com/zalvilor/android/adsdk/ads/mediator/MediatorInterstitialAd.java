/*
 * Drives interstitial ads through adapter classes created by reflection. It keeps a current
 * adapter, which show and isLoaded use, and a pending adapter, which is built when a request names
 * a class other than the current one. loadAd either starts a request on a new adapter or reuses
 * the current one. It then sets isAllowSwitch to tell the next switchPlatForm whether to promote
 * the pending adapter or only re-arm the flag, so callers pair each loadAd with a switchPlatForm.
 * onDestroy tears down both adapters and drops the activity.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.app.Activity;
import android.os.Bundle;

import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatformEntity;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.InterstitialAdapter;

import java.util.Map;

/**
 * Keeps two adapters: the one ads are shown from and a newly requested one that becomes current
 * only when switchPlatForm promotes it.
 */
public class MediatorInterstitialAd {

	/**
	 * Set when a request names a new class. After a promotion it is the same object as
	 * mHawkInterstitialAdapter, because switchPlatForm does not clear it.
	 */
	private InterstitialAdapter mNewHawkInterstitialAdapter;
	private InterstitialAdapter mHawkInterstitialAdapter;
	private HawkInterstitialAdBean mHawkInterstitialAdBean = new HawkInterstitialAdBean();
	private Activity mActivity;
	/**
	 * Class of the promoted adapter. loadAd compares it by identity with the request's class to
	 * choose between reusing the current adapter and creating a new one.
	 */
	private Class<? extends AdAdapter> mCurClass;
	/**
	 * Starts true so that the first switchPlatForm promotes the pending adapter.
	 */
	private boolean isAllowSwitch = true;

	public MediatorInterstitialAd(Activity activity) {
		mActivity = activity;
	}

	public void setAdUnitId(String hkUnitId) {
		mHawkInterstitialAdBean.hawkUnitId = hkUnitId;
	}

	/**
	 * 用户继承的listener
	 *
	 * @param hawkAdListener
	 */
	public void setAdListener(HawkAdListener hawkAdListener) {
		mHawkInterstitialAdBean.hawkAdListener = hawkAdListener;
		// Replaces any listener set earlier through setMediatorListener, so whichever of the two
		// setters runs last decides what the adapters receive.
		mHawkInterstitialAdBean.hawkAdapterListener = HawkAdListenerHelp
				.wrapAdListener(mHawkInterstitialAdBean.hawkAdListener);
	}

	/**
	 * 设置中间件adapter 的监听
	 *
	 * @param hawkAdapterListener
	 */
	public void setMediatorListener(HawkAdapterListener hawkAdapterListener) {
		mHawkInterstitialAdBean.hawkAdapterListener = hawkAdapterListener;
	}

	/**
	 * Every request gets a fresh Bundle built from platform. Example: the current class is A and
	 * the request names B. A new B adapter is requested, and none of the reuse branches below
	 * match. If the request names A, only the branch comparing mCurClass with clazz runs.
	 */
	public void loadAd(HawkAdRequest hawkAdRequest, PlatformEntity platform) {

		if (hawkAdRequest == null) {
			return;
		} else {
			mHawkInterstitialAdBean.hawkAdRequest = hawkAdRequest;
			Class<? extends AdAdapter> clazz = hawkAdRequest.getAdapterClazz();

			if (clazz != null && mCurClass != clazz) {
				mNewHawkInterstitialAdapter = createAdapterInstance(clazz);
				// If reflection fails, the pending field becomes null and no new request is made.
				if (mNewHawkInterstitialAdapter != null) {
					// A fresh adapter is promoted by the next switchPlatForm, even when a reuse of the
					// current one failed before it.
					isAllowSwitch = true;
					mNewHawkInterstitialAdapter.requestInterstitialAd(
						mActivity, mHawkInterstitialAdBean.hawkAdapterListener,
						createServerParams(platform),
						mHawkInterstitialAdBean.hawkAdRequest,
						mHawkInterstitialAdBean.hawkAdRequest.getExtraBundle());
				}
			}

			// Nothing has been promoted yet, so there is no adapter to reuse.
			if (mCurClass == null) {
				return;
			}

			if (mHawkInterstitialAdapter != null && !mHawkInterstitialAdapter.isUseable()) {
				// Reports through the user listener, so this relies on setAdListener having been
				// called.
				mHawkInterstitialAdBean.hawkAdListener.onAdFailedToLoad(ErrorCode.NOT_FOUND_PLATFORM_SDK);
				return;
			}

			// A request without a class reuses the current adapter.
			if (clazz == null) {
				mHawkInterstitialAdapter.requestInterstitialAd(
						mActivity, mHawkInterstitialAdBean.hawkAdapterListener,
						createServerParams(platform),
						mHawkInterstitialAdBean.hawkAdRequest,
						mHawkInterstitialAdBean.hawkAdRequest.getExtraBundle());
				// Clearing the flag makes the next switchPlatForm call only re-arm it, so the
				// current adapter stays in place.
				isAllowSwitch = false;
			}

			if (mCurClass == clazz) {
				mHawkInterstitialAdapter.requestInterstitialAd(
						mActivity, mHawkInterstitialAdBean.hawkAdapterListener,
						createServerParams(platform),
						mHawkInterstitialAdBean.hawkAdRequest,
						mHawkInterstitialAdBean.hawkAdRequest.getExtraBundle());
				isAllowSwitch = false;
			}
		}
	}

	/**
	 * While the flag is true, this requires a pending adapter. If the first loadAd named no class,
	 * this throws. The old adapter is destroyed only when it is a different object from the one
	 * being promoted.
	 */
	public void switchPlatForm() {
		if (isAllowSwitch == false) {
			isAllowSwitch = true;
			return;
		} else {
			if (mNewHawkInterstitialAdapter != null) {
				if (mHawkInterstitialAdapter != null && mHawkInterstitialAdapter != mNewHawkInterstitialAdapter) {
					mHawkInterstitialAdapter.onDestroy();
					mHawkInterstitialAdapter = null;
				}
				mHawkInterstitialAdapter = mNewHawkInterstitialAdapter;
				mCurClass = mHawkInterstitialAdapter.getClass();
			} else {
				throw new IllegalArgumentException(
						"第一次加载广告，必须指明平台，请检查HawkAdRequest.addNetWork(Class) 方法");
			}
		}
	}

	/**
	 * Copies every entry of the parsed unit parameters into a new Bundle as strings.
	 */
	private Bundle createServerParams(PlatformEntity platform) {
		Bundle bundle = new Bundle();

		Map<String, String> map = AdPlatformConfigParser
				.buildAdUnitParamsAlt(platform);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		return bundle;
	}

	/**
	 * Needs an accessible no-argument constructor. Instantiation and access errors are logged and
	 * give null.
	 */
	public InterstitialAdapter createAdapterInstance(Class<? extends AdAdapter> clazz) {
		InterstitialAdapter interstitialAdapter = null;
		try {
			interstitialAdapter = (InterstitialAdapter) clazz.newInstance();
		} catch (InstantiationException e) {
			AdLog.logException(e);
		} catch (IllegalAccessException e) {
			AdLog.logException(e);
		}
		return interstitialAdapter;
	}

	public boolean isLoaded() {
		return null == mHawkInterstitialAdapter ? false : mHawkInterstitialAdapter.isLoaded();
	}

	public void show() {
		if (mHawkInterstitialAdapter != null)
			mHawkInterstitialAdapter.showInterstitial();
	}

	/**
	 * 销毁当前的channel 的广告
	 */
	public void onDestroy() {
		// Skips the pending adapter when it is also the current one, so the same object is not
		// destroyed twice.
		if (mNewHawkInterstitialAdapter != null && mNewHawkInterstitialAdapter != mHawkInterstitialAdapter) {
			mNewHawkInterstitialAdapter.onDestroy();
		}
		mNewHawkInterstitialAdapter = null;
		if (mHawkInterstitialAdapter != null) {
			mHawkInterstitialAdapter.onDestroy();
			mHawkInterstitialAdapter = null;
		}

		if (mActivity != null) {
			mActivity = null;
		}
	}
}
