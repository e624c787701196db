/*
 * Shows a new-feature card filled from a SplashCardModel and passes the user's choice on through
 * onAction. createView assigns the view fields, and bindData fills them; the constructor calls
 * bindData after storing the model. Skip passes no model, and the use button passes the stored
 * one.
 */
package com.ralrobex.spaceplus.main.splashcard.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.main.splashcard.data.SplashCardModel;
import com.ralsadex.framework.log.NLog;

/**
 * 新功能介绍页
 */
public class NewFeatureCardView extends SplashCardView implements View.OnClickListener {
	private ImageView cardImage;
	private TextView titleView;
	private TextView introduceFirstView;
	private TextView introduceSecondView;
	private TextView introduceThirdView;
	private Button useButton;
	private TextView partnerView;
	private TextView skipView;
	private TextView cardTitleView;

	private SplashCardModel model;

	public NewFeatureCardView(Activity activity, SplashCardModel model) {
		super(activity);
		this.model = model;
		bindData();
	}

	@Override
	public View createView() {
		rootView = View.inflate(activity, R.layout.splash_cardview_new_feature,
				null);
		cardImage = (ImageView) rootView
				.findViewById(R.id.splash_newfeature_image);
		introduceFirstView = (TextView) rootView
				.findViewById(R.id.splash_newfeature_introduce_first);
		introduceSecondView = (TextView) rootView
				.findViewById(R.id.splash_newfeature_introduce_second);
		introduceThirdView = (TextView) rootView
				.findViewById(R.id.splash_newfeature_introduce_third);
		useButton = rootView.findViewById(R.id.splash_newfeature_use);
		titleView = rootView.findViewById(R.id.splash_newfeature_title);
		skipView = rootView.findViewById(R.id.splash_newfeature_skip);
		cardTitleView = (TextView) rootView
				.findViewById(R.id.card_title);
		// The header shows the app name in upper case, not a value from the model.
		String cardContent = activity.getResources().getString(
				R.string.junk_app_name);
		cardContent = cardContent.toUpperCase();
		cardTitleView.setText(cardContent);
		partnerView = (TextView) rootView
				.findViewById(R.id.splash_newfeature_descript);
		skipView.setOnClickListener(this);
		useButton.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Needs a non-null model and the views created in createView, and mImage must be a valid
	 * drawable id.
	 */
	public void bindData() {
		if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "Mode title is:" + model.mTitle);
		cardImage.setImageDrawable(activity.getResources().getDrawable(
				model.mImage));
		titleView.setText(model.mTitle);
		introduceFirstView.setText(model.mFeatureIntroduceFirst);
		introduceSecondView.setText(model.mFeatureIntroduceSecond);
		introduceThirdView.setText(model.mFeatureIntroduceThird);
		useButton.setText(model.mButtonText);
		partnerView.setText(model.mPartnerContent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.splash_newfeature_skip:
				// Skipping passes null, so the action receives no model, while the use button
				// hands over the card's model.
				onAction(null);

				break;
			case R.id.splash_newfeature_use:
				onAction(model);
				break;
			default:
				break;
		}
	}
}
