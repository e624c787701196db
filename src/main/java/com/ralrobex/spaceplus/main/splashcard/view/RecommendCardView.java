/*
 * Shows a homepage recommendation card and routes its button tap by card number. bindData fills
 * the icon, text and button from the model. An "h001" card opens a notification screen chosen by
 * permission and configuration. Any other card exits the splash through SplashExitHelper and
 * reports which card was tapped.
 */
package com.ralrobex.spaceplus.main.splashcard.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.notify.config.NotifyConfig;
import com.ralrobex.notify.util.NotifyPermissionChecker;
import com.ralrobex.notify.data.NotifyDataManager;
import com.ralrobex.notify.guide.NotifyGuideActivity;
import com.ralrobex.notify.intercept.NotifyInterceptActivity;
import com.ralrobex.notify.intercept.NotifyInterceptGroupActivity;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.main.splashcard.data.HomepageCardModel;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.ResourceUtils;

import external.guide.SplashExitHelper;

public class RecommendCardView extends SplashCardView implements View.OnClickListener {

    private Button actionButton;
    private TextView titleView;
    private ImageView iconView;
    private HomepageCardModel cardModel;

    public RecommendCardView(Activity activity, HomepageCardModel cardModel) {
        super(activity);
        this.cardModel = cardModel;
        bindData();
    }

    @Override
    public View createView() {

        rootView = View.inflate(activity, R.layout.main_fragment_ad_layout, null);

        iconView = rootView.findViewById(R.id.recom_icon);
        titleView = rootView.findViewById(R.id.recom_text);
        actionButton = rootView.findViewById(R.id.recom_btn);
        return rootView;
    }

    /**
     * With a null model nothing is bound and no click listener is set. onClick, which dereferences
     * the model, is therefore only reached when a model is present.
     */
    public void bindData() {
        if (cardModel != null) {
            iconView.setImageResource(cardModel.iconRes);
            titleView.setText(cardModel.title);
            actionButton.setText(cardModel.buttonText);
            actionButton.setBackgroundDrawable(ResourceUtils.getDrawable(cardModel.background));
            actionButton.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        // Only "h001" takes the notification path; every other number, including unknown ones,
        // takes the report path.
        if (cardModel.mCardNumber.equals("h001")) {
            handleNotifyClick(view.getId());
        } else {
            handleReportClick(view.getId());
        }
    }

    private void handleNotifyClick(int id) {
        switch (id) {
            case R.id.recom_btn:
                PageEvent pageEvent = null;
                // Needs both the permission and available data. Intercept mode 2 selects the
                // grouped screen and any other mode the plain one; failing either check opens the
                // guide instead. Each launch passes "1012" and the calling activity's class name.
                if (NotifyPermissionChecker.hasPermission(activity) && NotifyDataManager.getInstance().isAvailable(activity)) {
                    if (NotifyConfig.getInstance().getInterceptMode() == 2) {
                        ActivityLauncher.start(activity, NotifyInterceptGroupActivity.class, "1012", activity.getClass().getName());
                    } else {
                        ActivityLauncher.start(activity, NotifyInterceptActivity.class, "1012", activity.getClass().getName());
                    }
                } else {
                    ActivityLauncher.start(activity, NotifyGuideActivity.class, "1012", activity.getClass().getName());
                }
                // Reported whichever of the three screens was opened.
                pageEvent = new PageEvent("1002", "1012",
                        "1", "2", "1");
                DataReporter.getInstance().report(pageEvent);
                break;
        }
    }

    private void handleReportClick(int id) {
        PageEvent pageEvent = null;
        switch (id) {
            case R.id.recom_btn:
                // The exit runs before any reporting, for every card number on this path.
                SplashExitHelper.exit(activity);
                // The last event field matches the card's digit: "h002" gives "2", "h003" gives
                // "3" and "h004" gives "4". Other numbers exit without a report.
                if (cardModel.mCardNumber.equals("h003")) {
                    pageEvent = new PageEvent("1002", "1012",
                            "1", "2", "3");
                    DataReporter.getInstance().report(pageEvent);
                } else if (cardModel.mCardNumber.equals("h002")) {
                    pageEvent = new PageEvent("1002", "1012",
                            "1", "2", "2");
                    DataReporter.getInstance().report(pageEvent);
                } else if (cardModel.mCardNumber.equals("h004")) {
                    pageEvent = new PageEvent("1002", "1012",
                            "1", "2", "4");
                    DataReporter.getInstance().report(pageEvent);
                }
                break;
        }
    }


}
