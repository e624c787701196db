/*
 * Drives a fragment of menu rows plus two stats lines: it binds each row once, sends row clicks to
 * screens, the store or an update check, and shows a cleaned-size counter and a thanks line.
 * onViewReady binds the rows. onResume and setUserVisibleHint refresh the stats only when the
 * fragment is both resumed and visible to the user; the resumed flag records the first of these.
 * Each stats refresh sends PageEvent reports only when its values differ from those kept in fields
 * from the previous refresh. A receiver registered in onCreate and removed in onDestroy watches
 * for the home key and clears the remembered byte count, so the next refresh animates the counter
 * again.
 */
package com.ralrobex.spaceplus.main.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.AppInstallChecker;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.base.BaseFragment;
import com.ralrobex.spaceplus.base.utils.AppStoreUtils;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.main.prefs.MainPreferences;
import com.ralrobex.spaceplus.main.stats.CompanyStats;
import com.ralrobex.spaceplus.main.view.numbertv.RiseNumberTextView;
import com.ralrobex.spaceplus.setting.SettingActivity;
import com.ralrobex.spaceplus.setting.about.AboutActivity;
import com.ralrobex.spaceplus.setting.feedback.FeedbackActivity;
import com.ralrobex.spaceplus.setting.update.UpdateChecker;
import com.ralrobex.spaceplus.setting.update.UpdateCheckerBase;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.track.ActionTracker;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mig.commonframework.channel.ChannelUtils;
import com.ralsadex.mig.commonframework.annotation.view.ViewInject;

import com.ralrobex.spaceplus.module.bridge.UsageStats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MeFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(id = R.id.tv_junk_times)
	private TextView junkTimesText;

	@ViewInject(id = R.id.tv_junk_total_size)
	private RiseNumberTextView junkTotalSizeView;

	@ViewInject(id = R.id.me_item_recommend_app)
	private RelativeLayout recommendAppItem;

	@ViewInject(id = R.id.me_item_clean_data)
	private RelativeLayout cleanDataItem;

	@ViewInject(id = R.id.me_item_about)
	private RelativeLayout aboutItem;

	@ViewInject(id = R.id.me_item_setting)
	private RelativeLayout settingItem;

	@ViewInject(id = R.id.me_item_update)
	private RelativeLayout updateItem;

	@ViewInject(id = R.id.me_item_feedback)
	private RelativeLayout feedbackItem;

	/**
	 * Byte total shown by the previous refreshJunkCounter; a match there means the counter is
	 * redrawn without animation, and the home-key receiver resets it to 0 so a nonzero total
	 * animates again.
	 */
	private long lastCleanedBytes;

	/**
	 * True between onResume and onPause; setUserVisibleHint checks it so that a visibility change
	 * while paused does not trigger a refresh.
	 */
	private boolean resumed;
	private boolean homeKeyPressed;
	/**
	 * Values last sent by refreshThanksText; both start at 0, so the first refresh reports unless
	 * usage and thanks are both 0.
	 */
	private long lastUsageValue;
	private long lastThanksValue;

	/**
	 * Values last sent by refreshJunkCounter, kept only to skip repeated reports of the same
	 * numbers.
	 */
	private long lastCleanedSize;

	private long lastCleanedMb;


	/**
	 * Passes the entrance info to setEntrys before the fragment is shown, so the PageEvent reports
	 * below can carry getEntryId().
	 */
	public static MeFragment newInstance(Entrys entrances) {
		MeFragment fragment = new MeFragment();
		fragment.setEntrys(entrances);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_fragment_me;
	}

	@Override
	protected void onViewReady(LayoutInflater inflater, Bundle savedInstanceState) {
		// The base setup runs first; setupItems then reads the injected row views and binds them.
		super.onViewReady(inflater, savedInstanceState);
		setupItems();
	}

	@Override
	public void onClick(View v) {
		String clickReportId;
		// Each branch sends a PageEvent with the same page id and its own click id before it opens
		// its target.
		switch (v.getId()) {
			case R.id.me_item_recommend_app:
				AppStoreUtils.openAppStore(context,"com.battery.power.batterysaver");

				clickReportId = "12";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "2"));

				break;
			case R.id.me_item_about:
				ActionTracker.report(ActionTracker.createAction("About"));
				clickReportId = "7";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "2"));
				ActivityLauncher.start(context, AboutActivity.class, "5019", ((Activity)context).getClass().getName());

				break;
			case R.id.me_item_setting:
				ActionTracker.report(ActionTracker.createAction("Setting"));
				clickReportId = "5";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "2"));
				SettingActivity.start((Activity) context,"5019",((Activity)context).getClass().getName());

				// Clearing this flag makes isSettingShortcutEnabled return false, so
				// refreshShortcutPoint hides the setting row's point on the next onResume.
				MainPreferences.getInstance().setSettingShortcutUpdate(false);

				break;
			case R.id.me_item_update:
				// On store or market update channels the store's update page opens; every other
				// channel runs the in-app UpdateChecker.
				if(ChannelUtils.isStoreUpdateChannel() || ChannelUtils.isMarketUpdateChannel()) {
					AppStoreUtils.openUpdate(context);
				} else {
					UpdateChecker checker = new UpdateChecker();
					if(DebugUtils.isDebug()) {
						NLog.e(tag, "HandUpdate checkUpdate");
					}
					checker.checkUpdate(context);
				}
				ActionTracker.report(ActionTracker.createAction("Update"));

				clickReportId = "6";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "2"));

			break;
			case R.id.me_item_feedback:
				ActionTracker.report(ActionTracker.createAction("Feedback"));
				clickReportId = "8";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "2"));

				Intent intent = new Intent(context, FeedbackActivity.class);
				// Started for result with request code 1 through the hosting Activity, so that
				// Activity receives the result rather than this fragment.
				ActivityLauncher.startForResult((Activity) context, intent, 1, FeedbackActivity.class.getName(), "5001", ((Activity)context).getClass().getName());
				break;
			case R.id.me_item_clean_data:
				clickReportId = "9";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "2"));
				// Passes the host Activity's class name as the source only while that Activity is
				// not finishing; otherwise an empty string is passed.
				String sourceFlurry = context instanceof Activity && !((Activity) context).isFinishing()? context.getClass().getName():"";
				UsageStats.openCleanData(context, "5019", "", sourceFlurry);
				break;
			default:
				break;
		}
	}
	
	private void setupItems() {
		String PKG_NAME_BATTERY_MASTER = "superbatterypromotion";
		// The recommend row appears only when AppInstallChecker reports this switch as on;
		// otherwise it is GONE and takes no space.
		boolean isInstalledBatteryMaster = AppInstallChecker.isSwitchOn(context, PKG_NAME_BATTERY_MASTER);
		if (isInstalledBatteryMaster) {
			recommendAppItem.setVisibility(View.VISIBLE);
			bindPlainMenuItem(recommendAppItem, R.drawable.main_fragment_me_item_recommend, R.string.main_fragment_me_item_recommend, true, true, false);
		} else {
			recommendAppItem.setVisibility(View.GONE);
		}
		
		// The flags are top divider, bottom divider and indented top divider, so rows from update
		// onward get an indented top line.
		bindMenuItem(cleanDataItem,R.drawable.main_fragment_me_item_clean_data,R.string.main_fragment_me_item_clean_data, true, true, false);
		bindMenuItem(settingItem, R.drawable.main_fragment_me_item_setting, R.string.main_fragment_me_item_setting, true, false, false);
		bindMenuItem(updateItem, R.drawable.main_fragment_me_item_update, R.string.main_fragment_me_item_update, true, false, true);
		bindMenuItem(feedbackItem, R.drawable.main_fragment_me_item_feedback, R.string.main_fragment_me_item_feedback, true, false, true);
		bindMenuItem(aboutItem, R.drawable.main_fragment_me_item_about, R.string.main_fragment_me_item_about, true, true, true);

		// The counter starts at 0 and is drawn at once; the real total and its count-up come from
		// refreshJunkCounter.
		junkTotalSizeView.setStrFormat(ResourceUtils.getString(R.string.main_me_cleaned_photo_space_size));
		junkTotalSizeView.setNumber(0L);
		// Grouping uses English symbols, so 1234567 shows as 1,234,567 in every locale.
		junkTotalSizeView.setNumberFormat(new DecimalFormat("###,###", new DecimalFormatSymbols(Locale.ENGLISH)));
		junkTotalSizeView.showNumber();

		refreshShortcutPoint();
	}

	private void refreshUpdatePoint() {
		if(updateItem==null)
			return;

		// The point is only set visible here; when no update is available, its current visibility
		// is left unchanged.
		if (UpdateCheckerBase.isUpdateAvailable(context)) {
			updateItem.findViewById(R.id.me_item_point).setVisibility(View.VISIBLE);
		}
	}

	private void refreshShortcutPoint() {
		if(settingItem==null)
			return;
		View pointView = settingItem.findViewById(R.id.me_item_point);
		// The point shows while quick notify is enabled and the setting-row flag is still true.
		if(MainPreferences.getInstance().isSettingShortcutEnabled()) {
			pointView.setVisibility(View.VISIBLE);
		} else {
			pointView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Halts any running count-up and draws the number directly, so the view is not left
		// mid-animation while stopped.
		if(junkTotalSizeView!=null) {
			junkTotalSizeView.stop();
			junkTotalSizeView.showNumber();
		}
	}

	private void refreshThanksText() {
		final DecimalFormat format = new DecimalFormat("###,###", new DecimalFormatSymbols(Locale.ENGLISH));
		long thanksCount = CompanyStats.getThanksCount(context);
		// A negative count is shown and reported as 0.
		if(thanksCount<0){
			thanksCount = 0;
		}
		String thanks = ResourceUtils.getString(R.string.main_me_thanks_for_company, format.format(thanksCount));
		// A null or empty resource string skips both the text update and the reports.
		if(thanks!=null && thanks.length()>=1){
			Spanned spanned;
			// The string carries HTML markup; from API 24 the two-argument fromHtml is used
			// because the one-argument form is deprecated there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				spanned = Html.fromHtml(thanks, Html.FROM_HTML_MODE_COMPACT);
			}
			else
			{
				spanned = Html.fromHtml(thanks);
			}
			junkTimesText.setText(spanned);

			long value = UsageStats.getUsageValue(context);
			// Reports 3 and 11 are sent together once either value changes; for example, a thanks
			// count of 5 that is unchanged from the last refresh sends nothing.
			if (lastUsageValue != value || lastThanksValue != thanksCount) {
				lastUsageValue = value;
				lastThanksValue = thanksCount;

				String clickReportId = "3";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "1", String.valueOf(value)));

				clickReportId = "11";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "1", String.valueOf(thanksCount)));
			}
		}
	}
	
	private void refreshJunkCounter() {
		final long counter = getCleanedBytes();
		if(junkTotalSizeView!=null){
			// The byte total is divided by 4194304, so 8388608 bytes shows 2 and anything below
			// 4194304 shows 0.
			long cleanedMb = counter / 4194304L;
			junkTotalSizeView.setNumber(cleanedMb);

			// The duration is picked from the raw byte total: 50 bytes gives a 1000 ms count-up
			// and 5000 bytes gives 2000 ms.
			if (counter < 100L) {
				junkTotalSizeView.setDuration(1000L);
			} else {
				junkTotalSizeView.setDuration(2000L);
			}

			// Animates only when the total changed since the last refresh or the application flag
			// asks for a redraw; otherwise the number is drawn directly.
			if(counter == lastCleanedBytes && !CleanApplication.getInstance().isNeedRefreshJunk()) {
				junkTotalSizeView.showNumber();
			} else {
				lastCleanedBytes = counter;
				homeKeyPressed = false;
				// Clears the application-wide flag, so the next refresh with an unchanged total
				// stays static.
				CleanApplication.getInstance().setNeedRefreshJunk(false);
				junkTotalSizeView.start();
			}
			// Report 4 carries the byte total and report 12 the divided value; both are skipped
			// when neither value changed, including a first refresh that sees 0.
			if (lastCleanedSize != counter || lastCleanedMb != cleanedMb) {
				lastCleanedSize = counter;
				lastCleanedMb = cleanedMb;

				String clickReportId = "4";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "1", String.valueOf(counter)));

				clickReportId = "12";
				DataReporter.getInstance().report(new PageEvent(getEntryId(), "5019", clickReportId, "1", String.valueOf(cleanedMb)));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Also runs from onDestroyView, so the flag is written whichever of the two comes first.
		saveShownFlag();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveShownFlag();
	}

	private final String showedKey = "ISSHOWED";

	/**
	 * Marks the arguments Bundle as shown; nothing is written when the fragment was created
	 * without arguments.
	 */
	private void saveShownFlag(){
		Bundle bundle=getArguments();
		if(bundle!=null){
			bundle.putBoolean(showedKey, true);
		}
	}

	private long getCleanedBytes(){
		return UsageStats.getTotalCleanedSize(context);
	}

	/**
	 * Fills the icon and title, sets divider visibility, and makes this fragment the click
	 * listener, so onClick dispatches on the row's view id.
	 */
	private void bindMenuItem(RelativeLayout parent, int iconRes, int textRes, boolean showTopDivider, boolean showBottomDivider, boolean significantTop) {
		ImageView logo = parent.findViewById(R.id.me_item_icon);
		logo.setImageDrawable(ResourceUtils.getDrawable(iconRes));
		
		TextView textView = parent.findViewById(R.id.me_item_title);
		textView.setText(ResourceUtils.getString(textRes));

		View topDiv = parent.findViewById(R.id.me_item_top_divider);
		if(showTopDivider) {
			topDiv.setVisibility(View.VISIBLE);
			if(significantTop) {
				// Copies the current params and replaces all margins with a start margin from the
				// dimen resource and zeros elsewhere.
				RelativeLayout.LayoutParams topLayout = new RelativeLayout.LayoutParams(topDiv.getLayoutParams());
				topLayout.setMargins(ResourceUtils.getDimensionPixelSize(R.dimen.main_about_item_start_margin), 0, 0, 0);
				topDiv.setLayoutParams(topLayout);
			}
		} else {
			topDiv.setVisibility(View.GONE);
		}
		
		View divider = parent.findViewById(R.id.me_item_divider);
		if(showBottomDivider) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}

		parent.setOnClickListener(this);
	}

	/**
	 * Runs the same binding steps as bindMenuItem; setupItems uses it only for the recommend row.
	 */
	private void bindPlainMenuItem(RelativeLayout parent, int iconRes, int textRes, boolean showTopDivider, boolean showBottomDivider, boolean significantTop) {
		ImageView logo = parent.findViewById(R.id.me_item_icon);
		logo.setImageDrawable(ResourceUtils.getDrawable(iconRes));

		TextView textView = parent.findViewById(R.id.me_item_title);
		textView.setText(ResourceUtils.getString(textRes));

		View topDiv = parent.findViewById(R.id.me_item_top_divider);
		if(showTopDivider) {
			topDiv.setVisibility(View.VISIBLE);
			if(significantTop) {
				RelativeLayout.LayoutParams topLayout = new RelativeLayout.LayoutParams(topDiv.getLayoutParams());
				topLayout.setMargins(ResourceUtils.getDimensionPixelSize(R.dimen.main_about_item_start_margin), 0, 0, 0);
				topDiv.setLayoutParams(topLayout);
			}
		} else {
			topDiv.setVisibility(View.GONE);
		}

		View divider = parent.findViewById(R.id.me_item_divider);
		if(showBottomDivider) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}

		parent.setOnClickListener(this);

	}

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and reacts only when the reason extra equals
	 * homekey; other reasons, such as recent apps, are ignored.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

		final String SYSTEM_REASON = "reason";
		final String SYSTEM_HOME_KEY = "homekey";// 得到home 键的名称

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// Resetting to 0 makes the next refreshJunkCounter with a nonzero total
					// animate the counter again.
					lastCleanedBytes = 0;
					homeKeyPressed = true;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(context!=null) {
			// Registration in onCreate is skipped when context is null, so unregistering can
			// throw; the exception is only logged in debug builds.
			try {
				context.unregisterReceiver(homeKeyReceiver);
			} catch (Exception e) {
				if(DebugUtils.isDebug()) {
					NLog.e(tag, e);
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The visibility hint can arrive before onResume, so refreshes wait until the fragment is
		// resumed. onResume refreshes them itself when the tab is already visible.
		if(resumed && isVisibleToUser) {
			refreshThanksText();
			refreshJunkCounter();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set before refreshing, so a setUserVisibleHint call after this point also refreshes.
		resumed = true;
		homeKeyPressed = false;
		refreshUpdatePoint();
		refreshShortcutPoint();
		// Stats refresh here only when the fragment is already the visible page; otherwise
		// setUserVisibleHint does it later.
		if(getUserVisibleHint()) {
			refreshThanksText();
			refreshJunkCounter();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Later visibility changes wait for the next onResume.
		resumed = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarded because context can be null at this point; onDestroy applies the same check.
		if(context!=null) {
			context.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}

}
