/*
 * Offers to clean the system cache through the app's accessibility service, runs that clean and
 * then shows a completion page with recommendations. The "syscache_permission_type" extra picks
 * the mode: 1001 opens on the permission layout and waits for a tap, while 1002 opens on the
 * result layout and onResume starts by itself. All starts go through startClean, which builds one
 * SysCacheCleanTask, shows a progress view and starts the task. The task result or a view timeout
 * reaches showCleanResult, which after a delay fills the completion view.
 */
package com.ralrobex.spaceplus.junk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.base.view.complete.CompleteFragment;
import com.ralrobex.spaceplus.base.view.complete.CompleteViewNew;
import com.ralrobex.spaceplus.base.view.statescalebtn.StateScaleButton;
import com.ralrobex.spaceplus.boost.util.AccessibilityUtils;
import com.ralrobex.spaceplus.junk.cleanauxiliary.manager.CleanAuxiliaryManager;
import com.ralrobex.spaceplus.junk.cleanauxiliary.bean.CleanOperation;
import com.ralrobex.spaceplus.junk.cleanauxiliary.bean.RomQueryInfo;
import com.ralrobex.spaceplus.junk.sysclean.SysCacheCleanTask;
import com.ralrobex.spaceplus.junk.sysclean.action.IntentInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.ResultInfo;
import com.ralrobex.spaceplus.junk.sysclean.event.SpaceSubsidiaryEvent;
import com.ralrobex.spaceplus.junk.sysclean.event.SystemCacheEvent;
import com.ralrobex.spaceplus.junk.view.JunkSystemCacheCleanView;
import com.ralrobex.spaceplus.module.bridge.UsageStats;
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.setting.recommend.bean.JunkScanInfoBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.SizeFormatter;
import com.ralrobex.spaceplus.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统缓存清理-授权页面
 */
public class JunkSyscachePermissionActivity extends BaseActivity {

	/**
	 * Log tag; it is used only when DebugUtils reports a debug build.
	 */
	public static String TAG = JunkSyscachePermissionActivity.class
			.getSimpleName();
	/**
	 * Created lazily by initCleanTask and dropped by releaseCleanTask once the completion page is
	 * shown or the activity is destroyed.
	 */
	private SysCacheCleanTask cleanTask;
	/**
	 * Set in onCleanStart; onCleanResult subtracts it from the current time to report how long the
	 * clean took.
	 */
	private long cleanStartTime;

	private TextView titleView;
	private TextView skipView;

	private StateScaleButton cleanButton;
	private ImageButton cancelButton;
	private LinearLayout permissionLayout;
	private LinearLayout resultLayout;

	private JunkSystemCacheCleanView cleanView;

	// flag to make sure that show dialog once when this Activity onResume
	private boolean dialogShown = false;
	/**
	 * Created each time showResult runs; it is unregistered in onDestroy.
	 */
	private JunkSysCacheCleanReceiver syscacheReceiver;

	/**
	 * Clean steps from CleanAuxiliaryManager. They are converted for cleanTask.prepare and updated
	 * by dealCleanResult when a result arrives.
	 */
	private List<CleanOperation> cleanOperations;

	private CompleteViewNew completeview;

	// the total junk size of this junk scan
	private long totalJunkSize;

	// the memcache size of this junk scan
	private long memCacheSize;

	/**
	 * From the "is_single_syscache_clean_key" extra. When true, skip results use state 3 instead
	 * of 0, and clean results use states 2 and 3 as in mode 1002.
	 */
	private boolean singleClean = false;

	// the system cache size shown for authorization
	private long sysCacheSize = 0;

	// the authorization type of syscache module: result page ,or first scan
	private int permissionType = 1001;

	/**
	 * Set by the first showCleanResult call, so a timeout and a later task result cannot both show
	 * the completion page.
	 */
	private volatile boolean cleanFinished = false;
	/**
	 * True from showCleanView until the delayed result callback; while true, onBackKeyPressed
	 * consumes the back key.
	 */
	private volatile boolean cleaning = false;
	/**
	 * Set in startClean so that repeated button taps, accessibility callbacks or onResume calls
	 * start the task only once.
	 */
	private volatile boolean cleanRequested = false;

	private CompleteFragment.AdConfig dataReportCallback = new CompleteFragment.AdConfig() {

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junk_activity_junk_syscache);
		Intent intent = getIntent();
		totalJunkSize = intent.getLongExtra(
				"junk_total_checked_size", 0);
		memCacheSize = intent.getLongExtra(
				"junk_memcache_checked_size", 0);
		sysCacheSize = intent.getLongExtra(
				"junk_syscache_checked_size", 0);
		// The default 1001 makes a launch without this extra behave as the permission page.
		permissionType = intent.getIntExtra(
				"syscache_permission_type",
				1001);
		singleClean = intent.getBooleanExtra(
				"is_single_syscache_clean_key", false);

		// Must follow the extras above, because initViews picks the visible layout from
		// permissionType and builds the title from sysCacheSize.
		initViews();

        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setDisplayShowHomeEnabled(true);
        getTitleBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPageTitle(R.string.junk_title_activity_junk);
		// Must run before any initCleanTask call, since prepare converts cleanOperations.
		loadCleanOperations();

		if (permissionType == 1001) {
			PageEvent pageEvent = new PageEvent(getPageEntry(),
					"2030", "", "1");
			DataReporter.getInstance().report(pageEvent);
		}
	}

	private void loadCleanOperations() {
		cleanOperations = CleanAuxiliaryManager.getInstance().getCleanOperations();
	}

	private void initViews() {
		permissionLayout = (LinearLayout) findViewById(R.id.permission_layout);
		completeview = (CompleteViewNew) findViewById(R.id.sysclean_completeview);
		resultLayout = (LinearLayout) findViewById(R.id.result_layout);

		// Mode 1001 shows the offer; mode 1002 goes straight to the result area, where the
		// progress and completion views appear.
		if (permissionType == 1001) {
			permissionLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
		} else {
			permissionLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
		}

		titleView = (TextView) findViewById(R.id.tv_syscache_title);
		titleView.setText(buildTitleText());

		skipView = (TextView) findViewById(R.id.tv_skip);
		skipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageEvent pageEvent = new PageEvent(getPageEntry(),
						"2030", "2", "2");
				DataReporter.getInstance().report(pageEvent);

				finishPage();
			}
		});

		cancelButton = (ImageButton) findViewById(R.id.imgbtn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageEvent pageEvent = new PageEvent(getPageEntry(),
						"2030", "3", "2");
				DataReporter.getInstance().report(pageEvent);
				finishPage();
			}
		});

		cleanButton = (StateScaleButton) findViewById(R.id.clean_syscache_now);
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the accessibility service the task cannot run, so the guide is shown
				// instead; onAccessibilityEnabled then starts the clean.
				if (isAccessibilityEnabled()) {
					startClean();

				} else {
					showAccessibilityDialog();
				}
				PageEvent pageEvent = new PageEvent(getPageEntry(),
						"2030", "1", "2");
				DataReporter.getInstance().report(pageEvent);
			}
		});
	}

	/**
	 * build the title text show size and highlight color and size
	 * 
	 * @return the text builder
	 */
	private SpannableStringBuilder buildTitleText() {
		String[] junkSize = new String[2];
		SizeFormatter.formatSize(sysCacheSize, junkSize);
		// The size part, with "\b" appended, is what the spans below highlight, so the unit keeps
		// the normal colour and size. The spans are placed at the first match of this text in the
		// formatted title.
		String sizeText = junkSize[0] + "\b";
		String unit = junkSize[1];
		String title = StringFormatter.format(
				ResourceUtils.getString(R.string.junk_systemcache_authorize_syscache_activity_title),
				sizeText + unit);
		SpannableStringBuilder builder = new SpannableStringBuilder(title);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				ResourceUtils.getColor(R.color.junk_systemcache_authorize_item_junksize_high_light_color));
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
				ResourceUtils.getDimensionPixelSize(R.dimen.junk_activity_junk_syscache_text_size_highlight),
				false);
		builder.setSpan(colorSpan, title.indexOf(sizeText), title.indexOf(sizeText)
				+ sizeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(sizeSpan, title.indexOf(sizeText), title.indexOf(sizeText)
				+ sizeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * jump to this page
	 */
	public static void launch(Context context, Bundle bundle, String from,
			String pageId, String sourcePageInfo) {
		// A null context does nothing. The bundle's extras become the intent extras that onCreate
		// reads.
		if (context != null) {
			Intent intent = new Intent(context,
					JunkSyscachePermissionActivity.class);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			ActivityLauncher.startActivity(context, intent, from, pageId, sourcePageInfo);
		}
	}

	@Override
	public boolean onBackKeyPressed() {
		// While a clean runs, the key is consumed so the page stays open. In mode 1001 on the
		// permission layout, back skips to the completion page instead of closing.
		if (!cleaning) {
			if (permissionType == 1001) {
				if (permissionLayout.getVisibility() == View.VISIBLE) {
					PageEvent pageEvent = new PageEvent(getPageEntry(),
							"2030", "4", "2");
					DataReporter.getInstance().report(pageEvent);
					showResult();
					return true;
				} else {
					return super.onBackKeyPressed();
				}
			} else if (permissionType == 1002) {
				if (resultLayout.getVisibility() == View.VISIBLE) {
					return super.onBackKeyPressed();
				}
			}
			return super.onBackKeyPressed();
		} else {
			return true;
		}
	}

	/**
	 * Skipping does not close the activity; it shows the completion page in its skipped state.
	 */
	public void finishPage() {
		showResult();
	}

	/**
	 * show the dialog that guides the user to the system accessibility settings
	 */
	public void showAccessibilityDialog() {

		// The task is built before the guide so that its onAccessibilityEnabled callback is ready
		// when the user turns the service on. dialogShown keeps the guide to one showing until
		// onResume resets it.
		initCleanTask();
		if (cleanTask != null && !dialogShown) {
			String[] cacheSize = new String[2];
			SizeFormatter.formatSize(sysCacheSize, cacheSize);
			String sizeText = cacheSize[0] + cacheSize[1];
			String text = StringFormatter.format(
					ResourceUtils.getString(R.string.junk_systemcache_authorize_dialog_title),
					sizeText);
			AccessibilityUtils.showAccessibilityGuide(context,
					R.drawable.junk_accessibility_service_icon, text, true);
			this.dialogShown = true;
		}
	}

	public void initCleanTask() {
		if (cleanTask == null) {
			cleanTask = new SysCacheCleanTask(JunkSyscachePermissionActivity.this);
			cleanTask.setCallback(new SysCacheCleanTask.CleanCallback() {

				@Override
				public void onCleanStart() {
					// Both layouts are switched here as well as in showCleanResult, so the result
					// area is visible however the clean started.
					cleanStartTime = System.currentTimeMillis();
					hidePermissionLayout();
					showResultLayout();
				}

				@Override
				public void onCleanResult(ResultInfo resultInfo) {
					if (DebugUtils.isDebug()) {
						Log.e(TAG, "resultCode:" + resultInfo.resultCode);
					}
					// cleanOperations is updated with this result before its first entry's ROM id
					// is read for the report. When it is empty, the default operations decide
					// whether a ROM match is reported.
					CleanOperation.dealCleanResult(cleanOperations, resultInfo);
					SystemCacheEvent systemCacheEvent = new SystemCacheEvent();
					if (cleanOperations != null && cleanOperations.size() > 0) {
						systemCacheEvent.setIsmate(true);
						systemCacheEvent.setRomId(cleanOperations.get(0)
								.getRomId());
					} else {
						List<CleanOperation> operations = CleanAuxiliaryManager
								.getInstance().getDefaultCleanOperations();
						if (operations == null || operations.size() == 0) {
							systemCacheEvent.setIsmate(false);
						} else {
							systemCacheEvent.setIsmate(true);
							systemCacheEvent
									.setRomId(operations.get(0).getRomId());
						}
					}
					systemCacheEvent.setScanSize(sysCacheSize);
					systemCacheEvent.setCleanTime(System.currentTimeMillis()
							- cleanStartTime);
					// The reported action tells a clean started from the result page (1002) apart
					// from one started on this permission page.
					if (permissionType == 1002) {
						systemCacheEvent
								.setActionClean(SystemCacheEvent.ACTION_CLEAN_TYPE_RESULT);
					} else {
						systemCacheEvent
								.setActionClean(SystemCacheEvent.ACTION_CLEAN_TYPE_SYSCACHE_PERMISSION_ALL);
					}

					systemCacheEvent.setPermission(true);
					systemCacheEvent.setContent(new RomQueryInfo()
							.toQueryString());
					systemCacheEvent.setResultCode(resultInfo.resultCode);
					systemCacheEvent.setProcessId(resultInfo.processId);
					systemCacheEvent.setProcess(resultInfo.process);
					systemCacheEvent.reportEvent();
					showCleanResult(resultInfo.resultCode);
				}

				@Override
				public void onAccessibilityEnabled() {
					// Starting first means the clean begins even if the reporting below fails.
					startClean();

					PageEvent pageEvent;
					SpaceSubsidiaryEvent subsidiaryEvent;

					if (permissionType == 1001) {
						pageEvent = new PageEvent(getPageEntry(),
								"2030", "5",
								"2");
						subsidiaryEvent = new SpaceSubsidiaryEvent("2", "1",
								"", "", "");
					} else {
						pageEvent = new PageEvent(
								"2025", "2004",
								"17", "2");
						subsidiaryEvent = new SpaceSubsidiaryEvent("3", "1",
								"", "", "");
					}

					DataReporter.getInstance().report(pageEvent);
					DataReporter.getInstance().report(subsidiaryEvent);
				}
			});
			cleanTask.prepare(
					CleanOperation
							.convertToRomInfo(cleanOperations),
					IntentInfo.getDefault());
		}
	}

	// send clean finish broadcast
	private void sendCleanFinishBroadcast() {
		// The finish broadcast is sent only in mode 1002; the receivers are the ones registered in
		// showResult.
		if (context != null
				&& permissionType == 1002) {
			Intent intent = new Intent();
			intent.setAction("junk.intent.action.JUNK_SYSCACHE_CLEAN_FINISH");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	public void startClean() {
		initCleanTask();
		// The second null check after showCleanView covers a task released in the meantime.
		if (cleanTask != null && !cleanRequested) {
			cleanRequested = true;
			showCleanView();
			if (cleanTask != null) {
				cleanTask.start();
			}
		}
	}

	private void showCleanResult(final int resultCode) {
		if (!cleanFinished) {
			cleanFinished = true;
			hidePermissionLayout();
			showResultLayout();
			if (cleanTask != null) {
				cleanTask.returnTo(JunkSyscachePermissionActivity.class);
			}

			// Waits 1000 ms by default, or the progress view's own delay while its 500 ms end
			// animation runs.
			long delayMills = 1000L;
			if (cleanView != null) {
				delayMills = cleanView.getDelayMillis();
				cleanView.startCleanEndAnim(500L);
			}

			// begin show the cleaned result
			scheduleCallback(delayMills, new CleanScheduler.Callback() {
				@Override
				public void onFinish() {
					cleaning = false;
					// Codes 200 and 506 count the system cache as cleaned and map to state 2, other
					// codes to 3. Both states apply only for 1002 or a single clean; otherwise the
					// state is 0.
					if ((resultCode == 200)
							|| (resultCode == 506)) {
						UsageStats.addCleanedSize(context, sysCacheSize);
						if ((permissionType == 1002)
								|| singleClean) {
							showCompleteResult(false, (short) 2);
						} else {
							showCompleteResult(false, (short) 0);
						}
					} else {
						if ((permissionType == 1002)
								|| singleClean) {
							showCompleteResult(false, (short) 3);
						} else {
							showCompleteResult(false, (short) 0);
						}
					}
					sendCleanFinishBroadcast();
				}
			});
		}
	}

	private String getPageEntry() {
		// Falls back to entry "2025" when no page info is attached.
		return pageInfo == null ? "2025"
				: pageInfo.pageEntry;
	}

	private void scheduleCallback(long delayMillis, CleanScheduler.Callback callback) {
		CleanScheduler.getInstance(context).schedule(delayMillis, callback);
	}

	private void showCleanView() {
		if (cleanView == null) {
			// Reuses one progress view across calls and passes it the toolbar's navigation icon.
			cleanView = new JunkSystemCacheCleanView(context, getToolbar().getNavigationIcon());
		}

		cleanView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		cleanView.setTotalJunkSize(sysCacheSize);
		cleanView.setOnViewListener(new JunkSystemCacheCleanView.OnViewListener() {

						@Override
						public void onTimeOut() {
							if (cleanTask != null) {
								cleanTask
										.stop(102);
								showCleanResult(102);
							}
						}
					});

		// The view is handed to CleanScheduler, which also runs the delayed result callback.
		CleanScheduler.getInstance(context).showView(cleanView);

		PageEvent pageEvent = new PageEvent(getPageEntry(),
				"2031", "", "1");
		DataReporter.getInstance().report(pageEvent);

		// Set after the view is shown, so the back key is blocked from here until the result
		// callback clears it.
		cleaning = true;
	}

	/**
	 * finishes this page when the system cache clean finish broadcast arrives
	 */
	public class JunkSysCacheCleanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)
						&& TextUtils
								.equals(action,
										"junk.intent.action.JUNK_SYSCACHE_CLEAN_FINISH")) {
					// Finishes only when the completion view exists and the page is not already
					// finishing; the outer activity's context is checked, not the receiver's
					// argument.
					if (completeview != null
							&& JunkSyscachePermissionActivity.this.context != null
							&& JunkSyscachePermissionActivity.this.context instanceof Activity
							&& !((Activity) JunkSyscachePermissionActivity.this.context)
									.isFinishing()) {
						((Activity) JunkSyscachePermissionActivity.this.context).finish();
					}
				}
			}
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		if (permissionType == 1001) {
			// Returning from settings without the service turned on resets the flag, so the next
			// tap shows the guide again.
			if (dialogShown) {
				if (!isAccessibilityEnabled()) {
					// reset the accessibility notify flag
					dialogShown = false;
					SpaceSubsidiaryEvent event = new SpaceSubsidiaryEvent("2",
							"2", "", "", "");
					DataReporter.getInstance().report(event);
				}
			}

		} else if (permissionType == 1002) {

			// In mode 1002 the flow runs itself: the first resume shows the guide, and a return
			// without the service closes the page. With the service on, the clean starts;
			// cleanRequested keeps later resumes from restarting it.
			if (!isAccessibilityEnabled()) {
				if (dialogShown) {
					dialogShown = false;
					SpaceSubsidiaryEvent event = new SpaceSubsidiaryEvent("3",
							"2", "", "", "");
					DataReporter.getInstance().report(event);
					finish();
				} else {
					showAccessibilityDialog();
				}
			} else {
				startClean();
			}
		}

	}

	private boolean isAccessibilityEnabled() {
		return AccessibilityUtils.isServiceEnabled(this, getPackageName(),
				MonitorAccessibilityService.class.getName());

	}

	private void showResult() {
		// A single clean skipped here reports state 3, and a full scan reports state 0. The
		// receiver is then registered so that a later mode 1002 clean can close this page.
		if (singleClean) {
			showCompleteResult(true, (short) 3);
		} else {
			showCompleteResult(true, (short) 0);
		}
		registerCleanReceiver(true);
	}

	/**
	 * hasSkip picks the system cache card and the scene id: "2030" for a skip and "2031" after a
	 * clean. The clean task is released at the end, so no result can arrive after this page is
	 * shown.
	 */
	private void showCompleteResult(boolean hasSkip, short cleanResultState) {
		hidePermissionLayout();
		showResultLayout();
		completeview.setVisibility(View.VISIBLE);

		JunkScanInfoBean junkScanInfoBean = buildScanInfo(hasSkip,
				cleanResultState);
		// The recommendations are chosen for scene 2 from the scan info built above.
		ArrayList<RecommendDisplayBean> recommendations = RecommendManager.getInstance()
				.getRecommendationsWithAd(2,
						junkScanInfoBean);

		completeview.setCommands(recommendations);
		completeview.setScanInfoBean(junkScanInfoBean);
		completeview.configure(true,
				false);

		completeview.setAdConfig(new CompleteFragment.AdConfig() {
		});

		fillCompleteView(completeview);
		CompleteFragment removedAdFragment = CompleteFragment
				.newInstance(2);
		removedAdFragment.setEntrys(pageInfo);
		completeview.setAdConfig(dataReportCallback);

		if (hasSkip) {
			removedAdFragment.setSceneId("2030");
		} else {
			removedAdFragment.setSceneId("2031");
		}
		removedAdFragment
				.setSourcePage("2004");
		completeview.attachFragment(getSupportFragmentManager(), removedAdFragment);

		// release the cleanTask
		releaseCleanTask();
	}

	/**
	 * create the scan info bean for the complete view
	 * 
	 * @param hasSkip
	 *            whether the system cache card should be shown
	 * @param cleanResultState
	 *            the result state after clean junks
	 * 
	 * @return the scan result info bean
	 */
	private JunkScanInfoBean buildScanInfo(boolean hasSkip,
			short cleanResultState) {
		JunkScanInfoBean junkScanInfoBean = new JunkScanInfoBean();
		junkScanInfoBean.setSysCacheSize(sysCacheSize);

		junkScanInfoBean.setCleanResultState(cleanResultState);

		// The system cache card is shown only when the user skipped, so the offer stays reachable
		// from the completion page.
		if (hasSkip) {
			junkScanInfoBean.setNeedShowSysCacheCard(true);
		} else {
			junkScanInfoBean.setNeedShowSysCacheCard(false);
		}
		return junkScanInfoBean;

	}

	private void fillCompleteView(CompleteViewNew completeviewNew) {
		if (completeviewNew != null) {
			String[] memSize = new String[2];
			SizeFormatter.formatSize(memCacheSize, memSize);
			completeviewNew.setRamValue(memSize[0]);
			completeviewNew.setRamUnit(memSize[1]);
			// The ROM part is what is left after memory, e.g. a 150 MB total with 50 MB memory
			// cache shows 100 MB.
			long romSize = totalJunkSize - memCacheSize;
			String[] romSizeText = new String[2];
			SizeFormatter.formatSize(romSize, romSizeText);
			completeviewNew.setRomValue(romSizeText[0]);
			completeviewNew.setRomUnit(romSizeText[1]);
			String[] totalSizeText = new String[2];
			SizeFormatter.formatSize(totalJunkSize, totalSizeText);
			completeviewNew.setCleanedValue(totalSizeText[0]);
			completeviewNew.setCleanedUnit(totalSizeText[1]);
		}
	}

	private void hidePermissionLayout() {
		if (permissionLayout != null) {
			permissionLayout.setVisibility(View.GONE);
		}
	}

	private void showResultLayout() {
		if (resultLayout != null) {
			resultLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterCleanReceiver();
		// Releasing here also covers an activity closed while its task still exists.
		releaseCleanTask();
	}

	private void releaseCleanTask() {
		if (cleanTask != null) {
			cleanTask.release();
			cleanTask = null;
		}
	}

	/**
	 * 
	 * @param enable
	 *            whether the receiver should be registered
	 */
	private void registerCleanReceiver(boolean enable) {
		if (context != null) {
			if (enable) {
				syscacheReceiver = new JunkSysCacheCleanReceiver();
				IntentFilter filter = new IntentFilter(
						"junk.intent.action.JUNK_SYSCACHE_CLEAN_FINISH");
				// The receiver is registered through the application context.
				// LocalBroadcastManager keeps one instance per application, so the
				// activity-context call in unregisterCleanReceiver reaches the same manager.
				LocalBroadcastManager.getInstance(SpaceApplication.getAppContext())
						.registerReceiver(syscacheReceiver, filter);
			}

		}
	}

	private void unregisterCleanReceiver() {
		// Nothing is done when the receiver was never registered; the field is cleared after
		// unregistering.
		if (context != null) {
			if (syscacheReceiver != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(
						syscacheReceiver);
				syscacheReceiver = null;
			}
		}
	}
}
