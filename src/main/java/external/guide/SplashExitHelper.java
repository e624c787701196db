/*
 * Looks up the card the home card factory currently holds and dispatches on its number. The boost
 * and junk clean paths pass the same two codes, while the antivirus path passes its own code. The
 * junk and antivirus paths also pass the calling activity's class name.
 */
package external.guide;

import android.app.Activity;

import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.factory.HomepageCardFactory;
import com.ralrobex.spaceplus.module.bridge.BoostBridge;
import com.ralrobex.spaceplus.module.bridge.GradeBridge;
import com.ralrobex.spaceplus.module.bridge.UsageStats;
import com.ralrobex.spaceplus.util.ActivityNavigator;

/**
 * Leaves a card for the feature it offers: h003 boosts, h004 scans for viruses, any other card
 * cleans junk.
 */
public class SplashExitHelper {

    public static void exit(Activity activity) {
        BaseCardModel model = HomepageCardFactory.getInstance().getCurrentModel();
        // Without a current model the number is null, which matches neither case and therefore
        // falls through to junk clean.
        String number = model == null ? null : model.mCardNumber;
        if ("h003".equals(number)) {
            // The boost grade is fetched at call time, so it reflects the state when the card is
            // left.
            BoostBridge.startBoost(activity, "1012", "2", GradeBridge.getBoostGrade());
        } else if ("h004".equals(number)) {
            startAntivirus(activity);
        } else {
            UsageStats.startJunkClean(activity, "1012", "2", activity.getClass().getName());
        }
    }

    public static void startAntivirus(Activity activity) {
        // Unlike exit, this needs no current card and can be called on its own.
        ActivityNavigator.navigate(activity, ActivityNavigator.NavigatorTarget.ANTIVIRUS, "1002", "",
                activity.getClass().getName());
    }
}
