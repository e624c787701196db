/*
 * Exercises CardCondition.checkAndFilter and hasAdCard on hand-built server card lists. Cloud
 * switches are changed through CloudControlManager, and the junk scan is passed in as a
 * JunkScanInfoBean. Each result is turned into a compact string by describe, so one assertion
 * fixes which cards survive, the class each one became, its code and its order. NovaNewsManager,
 * the AdLoader cache and CloudControlManager are singletons. For that reason setUp drops loaded
 * news and cached ads before each test, and tearDown hands the cloud config null after it.
 */
package com.ralrobex.spaceplus.card;

import com.ralrobex.spaceplus.nova.novasdk.NovaCallback;
import com.ralrobex.spaceplus.nova.novasdk.NovaNewsManager;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem;
import com.ralrobex.spaceplus.setting.recommend.ResultTestSupport;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;
import com.ralrobex.spaceplus.setting.recommend.bean.JunkScanInfoBean;
import com.ralrobex.spaceplus.setting.recommend.bean.PermissionRecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.CloudControlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules CardCondition applies to the server's cards. */
@RunWith(RobolectricTestRunner.class)
public class CardConditionTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own filter.
     */
    private final CardCondition condition = new CardCondition();

    @Before
    public void setUp() {
        // Drops news loaded by an earlier test, so a test only sees news it loads itself, as the
        // news test does before filtering.
        NovaNewsManager.getInstance().release();
        // Ads cached by earlier tests live on in the loader singleton.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getField(
                com.ralrobex.spaceplus.ad.adver.ad.AdLoader.getInstance(), "cache").clear();
    }

    @After
    public void tearDown() {
        // Runs after every test so that switches set with apply do not carry into the next one.
        // The ad test relies on this, since it expects ads to be on at its start.
        CloudControlManager.getInstance().apply(null);
    }

    /**
     * Builds a bare server card. The title is the pattern "%s", which lets a test see a value
     * placed into it, as the system-cache test looks for "200" in the title.
     */
    private static RecommendDisplayBean card(String type, int code, int order) {
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.type = type;
        bean.code = code;
        bean.order = order;
        bean.title = "%s";
        return bean;
    }

    private List<RecommendDisplayBean> serverList() {
        // Builds a new ArrayList of new beans on each call. Every checkAndFilter run gets its own
        // input, so nothing done to the beans or the list in one run shows up in the next.
        return new ArrayList<>(Arrays.asList(
                card("9", 9001, 20),
                card("1", 1002, 3),      // fails: no junk on the device, type 1 stays open
                card("1", 1007, 30),     // first passing card of type 1
                card("1", 1007, 1),      // type 1 already shown: dropped
                card("0", 6, 5),         // ad slot 1
                card("0", 7, 6),         // no check for the code: dropped, no slot used
                card("0", 2, 40),        // ad slot 2, only with multi ads
                card("12", 12345, 2)));  // no check for the code: dropped
    }

    /**
     * Renders each bean as SimpleClassName:code@order, separated by spaces. trim drops the
     * trailing space, and an empty list gives an empty string.
     */
    private static String describe(List<RecommendDisplayBean> list) {
        StringBuilder sb = new StringBuilder();
        for (RecommendDisplayBean bean : list) {
            sb.append(bean.getClass().getSimpleName()).append(':').append(bean.code).append('@').append(bean.order)
                    .append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void onePassingCardPerTypeInOrderWithAdSlotsCounted() {
        // multiAd 1 allows a second ad slot, so the code-2 card of type 0 becomes an
        // AdvertiseVisitItem. With multiAd 0 further down, that card is dropped instead.
        CloudControlManager.getInstance().apply("{\"advertisement\":{\"switch\":{\"multiAd\":1}}}");
        // Traced from serverList: 9001 passes, and 1002 fails, which leaves type 1 open. 1007@30
        // is then the first passing type-1 card, so 1007@1 is dropped. Code 6 takes ad slot 1,
        // code 7 and type 12 are dropped, and code 2 takes slot 2. The kept cards come out sorted
        // by order: 5, 20, 30, 40.
        List<RecommendDisplayBean> allowed = condition.checkAndFilter(1, serverList(), new JunkScanInfoBean());
        assertEquals("AdvertiseFullItem:6@5 RecommendDisplayBean:9001@20 RecommendDisplayBean:1007@30 "
                + "AdvertiseVisitItem:2@40", describe(allowed));
        // The slot number ends up in adSiteId. The first kept ad gets 1 and the second gets 2,
        // because the dropped code-7 card used no number.
        assertEquals(1, ((AdvertiseFullItem) allowed.get(0)).adSiteId);
        assertEquals(2, ((AdvertiseVisitItem) allowed.get(3)).adSiteId);

        // Same list with multiAd off: slot 2 is not filled, so the card at order 40 is gone and
        // the other three stay unchanged.
        CloudControlManager.getInstance().apply("{\"advertisement\":{\"switch\":{\"multiAd\":0}}}");
        assertEquals("AdvertiseFullItem:6@5 RecommendDisplayBean:9001@20 RecommendDisplayBean:1007@30",
                describe(condition.checkAndFilter(1, serverList(), new JunkScanInfoBean())));
    }

    @Test
    public void systemCacheCardFollowsTheScanAndTheCloudThreshold() {
        // Sets a 200 MB system cache with the card requested. The type-5 card comes back as a
        // PermissionRecommendDisplayBean with code 5002 and the size in its title.
        JunkScanInfoBean scan = new JunkScanInfoBean();
        scan.setSysCacheSize(200L * 1024 * 1024);
        scan.setNeedShowSysCacheCard(true);
        List<RecommendDisplayBean> big = condition.checkAndFilter(2,
                Arrays.asList(card("5", 5001, 1), card("9", 9001, 2)), scan);
        assertTrue(big.get(0) instanceof PermissionRecommendDisplayBean);
        assertEquals(5002, big.get(0).code);
        assertTrue(big.get(0).title.contains("200"));

        // At 10 MB the card keeps its server code 5001, so the change to 5002 depends on a size
        // threshold between 10 MB and 200 MB.
        scan.setSysCacheSize(10L * 1024 * 1024);
        assertEquals(5001, condition.checkAndFilter(2, Arrays.asList(card("5", 5001, 1)), scan).get(0).code);

        // not asked for: no card, and the type counts as shown
        scan.setNeedShowSysCacheCard(false);
        // Both type-5 cards vanish. The first is dropped without being shown but still marks the
        // type as shown, so the second is dropped as a repeat, leaving only 9001.
        assertEquals("RecommendDisplayBean:9001@3", describe(condition.checkAndFilter(2,
                Arrays.asList(card("5", 5001, 1), card("5", 5001, 2), card("9", 9001, 3)), scan)));
    }

    @Test
    public void newsSlotsGiveTheirOrderToTheLoadedNews() throws Exception {
        // A one-slot array lets the anonymous callback hand the list out. It stays null until
        // onSuccess runs.
        final List<RecommendDisplayBean>[] loaded = new List[1];
        // Loads news with a null first argument. The test then waits with waitFor until onSuccess
        // has stored the list, since onFailure stores nothing.
        NovaNewsManager.getInstance().load(null, new NovaCallback() {
            @Override
            public void onSuccess(List<RecommendDisplayBean> list) {
                loaded[0] = list;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
        ResultTestSupport.waitFor(() -> loaded[0] != null);

        // Two news slots (type 0, code 5) sit at orders 1 and 3 around card 9001@2. The size
        // check, 1 plus the number loaded, shows every loaded news item is placed. The item after
        // 9001 carries order 3, taken from the second slot.
        List<RecommendDisplayBean> allowed = condition.checkAndFilter(1,
                Arrays.asList(card("9", 9001, 2), card("0", 5, 1), card("0", 5, 3)), new JunkScanInfoBean());
        assertEquals(1 + loaded[0].size(), allowed.size());
        assertTrue(allowed.get(0) instanceof NewsItem);
        assertEquals(9001, allowed.get(1).code);
        assertTrue(allowed.get(2) instanceof NewsItem);
        assertEquals(3, allowed.get(2).order);

        // With the news feature switched off, the code-5 slot is dropped and only 9001 is left.
        CloudControlManager.getInstance().apply("{\"featureSwitch\":{\"news\":0}}");
        assertEquals("RecommendDisplayBean:9001@2", describe(condition.checkAndFilter(1,
                Arrays.asList(card("9", 9001, 2), card("0", 5, 1)), new JunkScanInfoBean())));
    }

    @Test
    public void adCardNeedsNetworkAndALoadedAdWhileAdsAreOn() {
        // online, ads on, nothing loaded for the slot
        assertFalse(condition.hasAdCard(1, 1));
        // With the advertisement feature off, hasAdCard(1, 1) is true even with nothing loaded.
        // Going offline makes it false again while ads are still off, so the network check applies
        // either way.
        CloudControlManager.getInstance().apply("{\"featureSwitch\":{\"advertisement\":0}}");
        assertTrue(condition.hasAdCard(1, 1));
        ResultTestSupport.goOffline();
        assertFalse(condition.hasAdCard(1, 1));
    }
}
