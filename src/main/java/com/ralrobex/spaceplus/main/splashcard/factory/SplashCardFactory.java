/*
 * Maps a splash card model's type to a view, and builds the agreement card when there is no usable
 * model. The action overload unwraps the action's model and passes it to the model overload.
 * Welcome and home-page actions that carry no model get null instead, so they show no card.
 */
package com.ralrobex.spaceplus.main.splashcard.factory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.main.config.NoticeBarSwitch;
import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.action.HomepageCardAction;
import com.ralrobex.spaceplus.main.splashcard.action.WelcomeCardAction;
import com.ralrobex.spaceplus.main.splashcard.view.AgreementCardView;
import com.ralrobex.spaceplus.main.splashcard.view.NewFeatureCardView;
import com.ralrobex.spaceplus.main.splashcard.view.RecommendCardView;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.HomepageCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.SplashCardModel;
import com.ralsadex.framework.log.NLog;

public class SplashCardFactory extends CardViewFactory {
    public static SplashCardFactory instance;

    /**
     * Private, so getInstance creates the one instance on its first call and returns it
     * afterwards.
     */
    private SplashCardFactory() {
    }

    public static SplashCardFactory getInstance() {
        if (instance == null) {
            instance = new SplashCardFactory();
        }
        return instance;
    }

    @Override
    public View createView(Activity activity, BaseCardModel baseModel) {

        View view = null;
        if (baseModel == null || TextUtils.isEmpty(baseModel.mCardType)) {
            if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "model.sCardType is empty");
            view = new AgreementCardView(activity).getView();

        } else {
            if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "factory Mode is:" + baseModel.mCardType);
            // The agreement card is built for "usual", "advertisement" and any unrecognised type,
            // as well as for a null model or empty type above. Only "new_feature" and
            // "homepage_card" build other views. Each needs the matching model subclass, or the
            // cast throws ClassCastException.
            switch (baseModel.mCardType) {
                case "usual":
                    view = new AgreementCardView(activity).getView();
                    break;
                case "new_feature":
                    view = new NewFeatureCardView(activity, (SplashCardModel) baseModel).getView();
                    // Changes a shared switch: once a new-feature card has been built,
                    // HomepageCardStrategy.shouldShow checks only the daily limit and skips its
                    // enabled and install-age checks.
                    NoticeBarSwitch.getInstance().setEnabled(true);
                    break;
                case "advertisement":
                    view = new AgreementCardView(activity).getView();
                    break;
                case "homepage_card":
                    view = new RecommendCardView(activity, (HomepageCardModel) baseModel).getView();
                    break;
                default:
                    view = new AgreementCardView(activity).getView();
                    break;
            }
        }

        return view;
    }

    @Override
    public View createView(Activity activity, CardAction action) {
        View view = null;

        if (action == null) {
            view = createView(activity, (BaseCardModel) null);
        } else {
            BaseCardModel model = action.getCardModel();

            // A null model from any action type other than welcome or home-page still gets the
            // agreement card, through the null branch of the model overload.
            if (model == null) {
                if (action instanceof WelcomeCardAction || action instanceof HomepageCardAction) {
                    return view;
                }

                view = createView(activity, (BaseCardModel) null);
            } else {
                view = createView(activity, model);
            }

        }
        return view;
    }
}
