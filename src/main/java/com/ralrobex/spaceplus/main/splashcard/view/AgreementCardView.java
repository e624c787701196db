/*
 * Shows the splash card that either asks the user to accept the privacy terms or, on later
 * launches, closes itself. The launch flag in NoticeBarSwitch decides which. The constructor runs
 * initAgreement, which wires the text and button. It then either shows the agreement and reports a
 * page event, or schedules an automatic onAction and finish after one second. Tapping start marks
 * the launch, runs the card action, reports it, and settles any pending guide before finishing.
 * Tapping the agreement text opens the privacy screen.
 */
package com.ralrobex.spaceplus.main.splashcard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.main.config.NoticeBarSwitch;
import com.ralrobex.spaceplus.setting.privacy.PrivacyActivity;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralsadex.mig.commonframework.base.FrameworkApp;

import external.guide.GuideStateHelper;

/**
 * 隐私协议页面
 */
public class AgreementCardView extends SplashCardView implements View.OnClickListener {
    private LinearLayout agreeLayout;
    private Button startButton;
    private TextView agreeText;
    /**
     * Created in createView. It schedules the delayed close and is cleared when start is tapped.
     */
    private Handler handler;

    public AgreementCardView(Activity activity) {
        super(activity);
        initAgreement();
    }

    @Override
    public View createView() {
        handler = new Handler();
        rootView = View.inflate(activity, R.layout.splash_cardview_usual, null);
        agreeLayout = rootView.findViewById(R.id.main_app_splash_agree_layout);
        startButton = rootView.findViewById(R.id.start_button);
        agreeText = rootView.findViewById(R.id.text_guide_agree);
        return rootView;
    }


    /**
     * Uses the handler and the views assigned in createView. createView must therefore have run
     * first, or these fields are null.
     */
    public void initAgreement() {
        setupAgreementText();
        // Launch is marked only when the user taps start, so every start until then sees the
        // agreement. Every later start takes the automatic path.
        if (!NoticeBarSwitch.getInstance().isLaunched()) {
            //首次启动
            showAgreement();
            DataReporter.getInstance().report(new PageEvent("1", "1001", "3", "2"));

        } else {
            hideAgreement();
            NoticeBarSwitch.getInstance().setEnabled(true);
            // The one-second delay keeps the splash on screen before onAction runs with no model.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing runs once the user has left the activity.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    onAction(null);
                    activity.finish();
                }
            }, 1000);
        }
    }

    // 显示协议选项
    private void showAgreement() {
        agreeLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    private void hideAgreement() {
        agreeLayout.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
    }

    private void setupAgreementText() {
        startButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);

        String name = ResourceUtils.getString(R.string.main_splash_agree_text);
        String title = ResourceUtils.getString(R.string.main_splash_agree_privacy);
        String and = ResourceUtils.getString(R.string.main_splash_and);
        String licence = ResourceUtils.getString(R.string.main_splash_agree_server);

        // Builds an HTML snippet with underlined, coloured privacy and service texts joined by the
        // "and" string. The colour value is inserted exactly as ResourceUtils.getColor returns it.
        String str = "<html><body><U><font color=" + ResourceUtils.getColor(R.color.main_guide_page_text_title) + ">" + title + " </font></U>"
                + "&nbsp;&nbsp;" + and + "&nbsp;&nbsp;" + "<U><font color=" + ResourceUtils.getColor(R.color.main_guide_page_text_title) + ">" + licence + "</font></U></body></html>";
        agreeText.setText(Html.fromHtml(str));
    }

    @Override
    public void onClick(View view) {
        PageEvent pageEvent = null;
        switch (view.getId()) {
            case R.id.start_button:
                // Tapping start marks the launch and enables the notice bar, which the automatic
                // path enables too.
                NoticeBarSwitch.getInstance().markLaunched();
                NoticeBarSwitch.getInstance().setEnabled(true);
                onAction(null);
                pageEvent = new PageEvent("1", "1001",
                        "1", "2");
                DataReporter.getInstance().report(pageEvent);
                // Cloud control is initialised only on this path, after the user taps start.
                CloudControlManager.getInstance().init(FrameworkApp.getContext());
                // 存在待处理的引导时，处理并上报结果
                if (GuideStateHelper.isPending()) {
                    GuideStateHelper.onGuideFinished(activity);
                    String guideResult = "1";
                    // Reports "2" when the current guide count is above the target and "1"
                    // otherwise, so equal counts give "1".
                    if (GuideStateHelper.getCurrentCount() > GuideStateHelper.getTargetCount()) {
                        guideResult = "2";
                    }
                    DataReporter.getInstance().report(new PageEvent("null", "5021", "1", "1", guideResult));
                    GuideStateHelper.clear(activity);
                }
                activity.finish();
                // Drops every pending callback and message on the handler, so no delayed runnable
                // fires after this path.
                handler.removeCallbacksAndMessages(null);
                break;
            case R.id.text_guide_agree:
                // Opens the privacy page without marking the launch or finishing the activity.
                Intent intent = new Intent();
                intent.setClass(activity, PrivacyActivity.class);
                pageEvent = new PageEvent("1", "1001",
                        "2", "2");
                DataReporter.getInstance().report(pageEvent);
                activity.startActivity(intent);
                break;
        }
    }
}
