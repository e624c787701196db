/*
 * Exercises CompleteViewNew hosting CompleteFragment inside a plain AppCompatActivity. setUp
 * resets NovaNewsManager and builds the activity and the view. open() fills the view's cleaned,
 * RAM and ROM values, cards and flags, then attaches a fragment. Tests wait with
 * ResultTestSupport.waitFor until the MultiTypeAdapter's items or the RecyclerView's rows reach
 * the expected state. tearDown resets the shared state a test changes, namely the AdLoader cache,
 * the cloud config and the network state. Tracker records are counted before and after an action,
 * since the record list is not emptied between tests.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.AdManager;
import com.ralrobex.spaceplus.ad.adver.ad.CleanerNativeAd;
import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.delegate.ModuleDelegate;
import com.ralrobex.spaceplus.nova.novasdk.NovaNewsManager;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem;
import com.ralrobex.spaceplus.setting.recommend.ResultTestSupport;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;
import com.ralrobex.spaceplus.setting.recommend.bean.DisplayFactory;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.multitype.MultiTypeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.backend.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The result page shows its header, then its cards, parks ad cards and runs the news feed. */
@RunWith(RobolectricTestRunner.class)
public class CompleteFragmentTest {
    /**
     * Kept so tests can drive the lifecycle after setup, such as pause and resume or destroy.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private CompleteViewNew view;

    @Before
    public void setUp() {
        // The news manager is shared across tests; releasing it and resetting invokeFrom to -1
        // keeps one test's feed state from reaching the next.
        NovaNewsManager.getInstance().release();
        NovaNewsManager.invokeFrom = -1;
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup creates the activity, so the AppCompat views that the
        // result page inflates find their attributes.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        // Built from code with no attributes and made the whole content view, so
        // activity.findViewById reaches its RecyclerView.
        view = new CompleteViewNew(activity, null);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        // AdLoader's private cache is cleared by reflection, because
        // eachAdCardIsCheckedAgainstItsOwnSlot puts ads into it directly.
        ReflectionHelpers.<Map<?, ?>>getField(AdLoader.getInstance(), "cache").clear();
        // The first test applies a feature-switch config; applying null afterwards resets it for
        // the next test.
        CloudControlManager.getInstance().apply(null);
        // The network is set back online because the news test goes offline partway through.
        ResultTestSupport.goOnline();
    }

    /**
     * All setters run before attachFragment. With loadNews false the feed does not load at open,
     * but it still loads once the list is scrolled to its end.
     */
    private void open(ArrayList<RecommendDisplayBean> cards, boolean loadNews) {
        view.setCleanedValue("300");
        view.setCleanedUnit("MB");
        view.setRamValue("100");
        view.setRamUnit("MB");
        view.setRomValue("200");
        view.setRomUnit("MB");
        view.setCommands(cards);
        view.configure(true, loadNews);
        // The anonymous AdConfig overrides nothing.
        view.setAdConfig(new CompleteFragment.AdConfig() {
        });
        CompleteFragment fragment = CompleteFragment.newInstance(2);
        fragment.setSceneId("2030");
        fragment.setSourcePage("2004");
        view.attachFragment(activity.getSupportFragmentManager(), fragment);
    }

    /** Opens an ad card, whose slot is off and so parked, a 4001 and a 9001 card. */
    private void openWithAParkedAdCard() throws Exception {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        // Adds an ad card for type 2, index 1, with no ad cached for that slot. It is parked, so
        // the list shows the header plus the 4001 and 9001 cards: 3 items.
        DisplayFactory.appendResultCardBean0006(cards, 2, 1);
        cards.add(DisplayFactory.resultCardBean4001());
        cards.add(DisplayFactory.resultCardBean9001());
        open(cards, false);
        // Waits for the 3 items and for at least one laid-out row, since later steps touch views.
        ResultTestSupport.waitFor(() -> items().size() == 3 && list().getChildCount() > 0);
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recycleView);
    }

    /**
     * The adapter's backing list, header first; parked ad cards are not in it.
     */
    private List<?> items() {
        return ((MultiTypeAdapter) list().getAdapter()).getItems();
    }

    private int count(Class<?> type) {
        int n = 0;
        for (Object item : items()) {
            if (type.isInstance(item)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Counts Tracker records containing the given text.
     */
    private static int records(String part) {
        int n = 0;
        for (String record : Tracker.getDefault().getRecords()) {
            if (record.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Null unless the last item is a FooterItem, so it also shows when the footer has been
     * removed.
     */
    private String footerText() {
        Object last = items().get(items().size() - 1);
        return last instanceof FooterItem ? ((FooterItem) last).getText() : null;
    }

    /**
     * Returns the laid-out row holding the footer text view, or null when that row is not on
     * screen.
     */
    private View footerView() {
        for (int i = 0; i < list().getChildCount(); i++) {
            if (list().getChildAt(i).findViewById(R.id.result_tv_footer) != null) {
                return list().getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void headerThenCardsAndParkedAdCardComesBackWhenItsAdLoads() throws Exception {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        DisplayFactory.appendResultCardBean0006(cards, 2, 1);
        cards.add(DisplayFactory.resultCardBean4001());
        cards.add(DisplayFactory.resultCardBean9001());
        // Baselines taken before open, since earlier records may already be present.
        int shown = records("\"eventname\":\"space_finishpage\"");
        int adPv = records("\"action\":\"0008\"");

        open(cards, false);
        // Right after open only the header item is present; the cards follow once the header has
        // played.
        assertEquals(1, items().size());
        // Opening alone adds three space_finishpage records.
        assertEquals(shown + 3, records("\"eventname\":\"space_finishpage\""));

        // the header plays, then the cards show; the ad card is parked: no ad is loaded for its slot
        ResultTestSupport.waitFor(() -> items().size() == 3);
        // The 3 items are the header and the 4001 and 9001 cards; no full ad card is among them.
        assertEquals(0, count(AdvertiseFullItem.class));
        // Exactly one record with action 0008 is added by the time the cards show.
        assertEquals(adPv + 1, records("\"action\":\"0008\""));
        ResultTestSupport.waitFor(() -> list().getChildCount() > 0);
        TextView cleaned = (TextView) list().getChildAt(0).findViewById(R.id.result_tv_cleaned_value);
        assertEquals("300", cleaned.getText().toString());

        // the ad of slot 1 becomes available (ads off: the app's own card) and the ad layer says so
        CloudControlManager.getInstance().apply("{\"featureSwitch\":{\"advertisement\":0,\"lockscreen\":1}}");
        // The load-succeeded call for the type 2, index 1 key brings the parked card back. It is
        // inserted at position 1, right after the header, so the item count goes from 3 to 4.
        AdManager.getInstance().onLoadSucceeded(AdKey.getKeyByTypeAndIndex(2, 1));
        assertEquals(4, items().size());
        assertTrue(items().get(1) instanceof AdvertiseFullItem);

        int pageTime = records("\"eventname\":\"space_pagetime\"");
        // Destroying the activity adds one space_pagetime record.
        controller.pause().stop().destroy();
        assertEquals(pageTime + 1, records("\"eventname\":\"space_pagetime\""));
    }

    /** Lets the list settle after a small scroll, so its scroll listeners see it go idle. */
    private void settle() throws InterruptedException {
        list().smoothScrollBy(0, 1);
        // The 1-pixel smooth scroll starts a real scroll. Waiting for SCROLL_STATE_IDLE makes sure
        // the scroll listeners saw the list go idle.
        ResultTestSupport.waitFor(() -> list().getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void eachAdCardIsCheckedAgainstItsOwnSlot() throws Exception {
        // two ads loaded for slot 1, none for slot 2
        AdKey key = AdKey.getKeyByTypeAndIndex(2, 1);
        List<AdInfo> loaded = new ArrayList<>();
        loaded.add(new AdInfo(key, CleanerNativeAd.createDefault(activity)));
        loaded.add(new AdInfo(key, CleanerNativeAd.createDefault(activity)));
        // Both ads go under the slot 1 key only, so the slot 2 card finds none even though slot 1
        // has one to spare.
        ReflectionHelpers.<Map<AdKey, List<AdInfo>>>getField(AdLoader.getInstance(), "cache").put(key, loaded);
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        DisplayFactory.appendResultCardBean0006(cards, 2, 1);
        DisplayFactory.appendResultCardBean0002(cards, 2, 2);
        cards.add(DisplayFactory.resultCardBean9001());

        open(cards, false);
        ResultTestSupport.waitFor(() -> items().size() > 1 && list().getChildCount() > 0);
        // Slot 1 fills one full ad card although two ads are cached, and the slot 2 visit card
        // stays parked.
        assertEquals(1, count(AdvertiseFullItem.class));
        assertEquals(0, count(AdvertiseVisitItem.class));
        settle();
        // The slot 2 card is still absent after the list goes idle.
        assertEquals(0, count(AdvertiseVisitItem.class));
    }

    @Test
    public void aSecondBindShowsTheHeaderAndKeepsOneScrollListener() throws Exception {
        openWithAParkedAdCard();

        CompleteFragment fragment = (CompleteFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.result_complete_container);
        List<RecommendDisplayBean> next = new ArrayList<>();
        next.add(DisplayFactory.resultCardBean3007());
        // Rebinding reuses the first header and replaces all cards with one 3007 card, giving 2
        // items.
        fragment.bindRecommends((HeaderItem) items().get(0), next, next.size());
        assertEquals(2, items().size());
        assertTrue(items().get(0) instanceof HeaderItem);
        // the first bind's scroll listener, which works on the old cards, is gone
        int listeners = 0;
        // mScrollListeners is RecyclerView's private listener list, read by reflection to count
        // LoadMoreScrollListener instances.
        for (Object l : ReflectionHelpers.<List<?>>getField(list(), "mScrollListeners")) {
            listeners += l instanceof LoadMoreScrollListener ? 1 : 0;
        }
        // Exactly one listener remains after two binds, so a bind drops the listener the previous
        // bind added.
        assertEquals(1, listeners);
    }

    @Test
    public void backFromTurningOnAccessibilityTheLaunchModeIs3() throws Exception {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        cards.add(DisplayFactory.resultCardBean3007());
        open(cards, false);
        ResultTestSupport.waitFor(() -> list().getChildCount() > 1);
        // Row 1 is the 3007 card below the header; the test clicks its action button.
        list().getChildAt(1).findViewById(R.id.result_btn_action).performClick();
        // Listing the app's MonitorAccessibilityService in secure settings makes the service
        // appear enabled when the page resumes.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                activity.getPackageName() + "/" + MonitorAccessibilityService.class.getName());
        // Pause then resume stands for coming back to the page.
        controller.pause().resume();
        // The boost engine module, called with 2, must report 3 under the key result.
        assertEquals(3, ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOSTENGINE, 2, null).getInt("result"));
    }

    @Test
    public void scrollingToTheLastCardLoadsNewsWhileAnAdCardIsParked() throws Exception {
        openWithAParkedAdCard();
        // Scrolling far past the end reaches the last card, even though the parked ad card left
        // only the header and two cards.
        list().scrollBy(0, 100000);
        // One page of the feed is 8 news items; the later test steps through 8, 16 and 24.
        ResultTestSupport.waitFor(() -> count(NewsItem.class) == 8);
    }

    @Test
    public void newsFeedLoadsThenLoadsMoreWithFooterStates() throws Exception {
        ArrayList<RecommendDisplayBean> cards = new ArrayList<>();
        cards.add(DisplayFactory.resultCardBean9001());
        open(cards, true);
        // With loadNews true, the first page loads at open without any scrolling.
        ResultTestSupport.waitFor(() -> count(NewsItem.class) == 8);
        ResultTestSupport.waitFor(() -> list().getChildCount() > 0);

        // offline at the end of the list: the footer says so
        ResultTestSupport.goOffline();
        // Scrolling to the end while offline makes the next load attempt fail.
        list().scrollBy(0, 100000);
        ResultTestSupport.waitFor(() -> footerText() != null);
        // The footer shows the network-unconnected text.
        assertEquals(ResourceUtils.getString(R.string.result_news_network_unconnected), footerText());

        // back online, a tap on the footer loads the next page; the footer goes away
        ResultTestSupport.goOnline();
        // scrollToPosition brings the footer row on screen so it can be clicked.
        list().scrollToPosition(items().size() - 1);
        ResultTestSupport.waitFor(() -> footerView() != null);
        View footer = footerView();
        footer.performClick();
        ResultTestSupport.waitFor(() -> count(NewsItem.class) == 16);
        // After a successful load the footer is removed from the items.
        assertEquals(null, footerText());

        // scrolling to the end loads on until the feed has no more
        list().scrollBy(0, 100000);
        // 24 items are three pages of 8; the attempt after that finds no more and the footer shows
        // the load-complete text.
        ResultTestSupport.waitFor(() -> count(NewsItem.class) == 24);
        list().scrollBy(0, 100000);
        ResultTestSupport.waitFor(() -> footerText() != null);
        assertEquals(ResourceUtils.getString(R.string.result_news_load_complete), footerText());
    }
}
