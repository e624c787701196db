/*
 * Builds the view for a home-page card from either a card model or a card action, through one
 * lazily created shared instance. The action path stores the action's model in a static field that
 * getCurrentModel later returns. It turns card number "h005" into a tagged placeholder and passes
 * any other model to the model path, which matches only the "homepage_card" type.
 */
package com.ralrobex.spaceplus.main.splashcard.factory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.HomepageCardModel;
import com.ralrobex.spaceplus.main.splashcard.view.AgreementCardView;
import com.ralrobex.spaceplus.main.splashcard.view.RecommendCardView;
import com.ralsadex.framework.log.NLog;

public class HomepageCardFactory extends CardViewFactory {
    private static HomepageCardFactory instance;
    /**
     * Static, so every instance shares it. Each non-null action overwrites it, even with a null
     * model; a null action leaves it unchanged.
     */
    private static BaseCardModel currentModel;

    public static HomepageCardFactory getInstance() {
        if (instance == null) {
            instance = new HomepageCardFactory();
        }
        return instance;
    }

    @Override
    public View createView(Activity activity, BaseCardModel model) {
        View view = null;
        if (model == null || TextUtils.isEmpty(model.mCardType)) {
            if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "model.sCardType is empty");
            view = new AgreementCardView(activity).getView();

        } else {
            if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "factory Mode is:" + model.mCardType);
            // Only "homepage_card" is matched, and its model must be a HomepageCardModel or the
            // cast throws ClassCastException. Any other non-empty type leaves view null.
            switch (model.mCardType) {
                case "homepage_card":
                    view = new RecommendCardView(activity, (HomepageCardModel) model).getView();
                    break;
            }
        }
        return view;
    }

    @Override
    public View createView(Activity activity, CardAction action) {
        View view = null;
        if (action == null) {
            // The cast selects the model overload, which builds the agreement card.
            view = createView(activity, (BaseCardModel) null);
        } else {
            currentModel = action.getCardModel();

            // 广告卡片：返回带标记的占位视图
            if (currentModel != null &&
                    "h005".equals(currentModel.mCardNumber)) {
                view = new View(SpaceApplication.getInstance());
                view.setTag("ad");
                return view;
            }

            // A null model from a non-null action returns null rather than the agreement card.
            if (currentModel != null) {
                view = createView(activity, currentModel);
            }
        }
        return view;
    }

    public BaseCardModel getCurrentModel() {
        return currentModel;
    }
}
