/*
 * Tests how the result page chooses its cards, online from a local stub recommendation server and
 * offline from device state. Each test starts the stub on a free port and points RecommendApi at
 * it; after the test the stub is stopped and the shared cloud control settings are reset.
 * loadRecommendations fetches in the background and fills RecommendCache, so tests wait on the
 * main looper until the cache for their type appears. getRecommendations then returns the card
 * list; once offline it builds cards locally even when server cards are cached.
 */
package com.ralrobex.spaceplus.setting.recommend;

import com.ralrobex.spaceplus.base.view.badge.ViewColorHelper;
import com.ralrobex.spaceplus.module.bridge.DeviceJunkShadow;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.CloudControlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The result page's card selection, online from the recommendation server, offline local. */
@RunWith(RobolectricTestRunner.class)
public class RecommendManagerTest {
    /**
     * A new stub per test instance, because JUnit makes a new instance for each test.
     */
    private final stubs.recommend.RecommendServer server = new stubs.recommend.RecommendServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub take any free port; start returns the address that RecommendApi
        // will use.
        RecommendApi.setServer(server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        // CloudControlManager is a shared singleton, so it is reset after every test whatever the
        // outcome.
        CloudControlManager.getInstance().apply(null);
    }

    /**
     * Keeps the cards' order and any duplicates, so a test can check membership or sequence.
     */
    private static List<Integer> codes(List<RecommendDisplayBean> list) {
        List<Integer> codes = new ArrayList<>();
        for (RecommendDisplayBean bean : list) {
            codes.add(bean.code);
        }
        return codes;
    }

    @Test
    public void onlineCardsAreTheServersCardsThatPassTheirChecks() throws Exception {
        assertNull(RecommendCache.getInstance().getCachedRecommendations(1));
        RecommendManager.getInstance().loadRecommendations(1);
        ResultTestSupport.waitFor(() -> RecommendCache.getInstance().getCachedRecommendations(1) != null);
        // The server sends nine cards for type 1, all of which are cached before filtering.
        assertEquals(9, RecommendCache.getInstance().getCachedRecommendations(1).size());
        assertTrue(RecommendCache.getInstance().getLastUpdateTime() > 0);

        List<RecommendDisplayBean> cards = RecommendManager.getInstance().getRecommendations(1);
        // the server's first ad slot leads, as a full ad card in slot 1
        assertTrue(cards.get(0) instanceof AdvertiseFullItem);
        assertEquals(1, ((AdvertiseFullItem) cards.get(0)).adSiteId);
        assertTrue(codes(cards).contains(9001));
        // the server sends no permission card; junk (1002) fails its check on an empty device
        assertFalse(codes(cards).contains(11001));
        assertFalse(codes(cards).contains(1002));
        // Orders may repeat but never decrease along the list.
        for (int i = 1; i < cards.size(); i++) {
            assertTrue(cards.get(i - 1).order <= cards.get(i).order);
        }
    }

    @Test
    public void offlineCardsAreBuiltLocally() throws Exception {
        RecommendManager.getInstance().loadRecommendations(1);
        ResultTestSupport.waitFor(() -> RecommendCache.getInstance().getCachedRecommendations(1) != null);
        // Going offline after the cache is filled shows that offline building ignores the cached
        // server cards.
        ResultTestSupport.goOffline();

        List<RecommendDisplayBean> cards = RecommendManager.getInstance().getRecommendations(1);
        assertTrue(cards.get(0) instanceof AdvertiseFullItem);
        List<Integer> codes = codes(cards);
        // The code list is the failure message, so a miss shows what was built.
        assertTrue(codes.toString(), codes.contains(11001));
        assertTrue(codes.contains(9001));
        assertFalse(codes.contains(7002));

        // type 2 without a scan result builds its cards (no system cache card) instead of throwing
        List<Integer> sysCache = codes(RecommendManager.getInstance().getRecommendations(2));
        assertTrue(sysCache.contains(12001));
        assertFalse(sysCache.contains(5001));

        // types 8 and 9 lead with the junk measured on the device: 700 MB of an app's cache
        DeviceJunkShadow.installWithCache(RuntimeEnvironment.getApplication(), "com.example.game", 700L << 20);
        assertTrue(codes(RecommendManager.getInstance().getRecommendations(8)).contains(1002));

        // type 3 reads the device: no root (3007) and the 5 unread notifications (7002)
        ViewColorHelper.updateBadge(5);
        List<Integer> boost = codes(RecommendManager.getInstance().getRecommendations(3));
        assertTrue(boost.toString(), boost.contains(7002) && boost.contains(3007));
    }

    @Test
    public void offlineLoadFetchesNothing() throws Exception {
        ResultTestSupport.goOffline();
        RecommendManager.getInstance().loadRecommendations(3);
        // The looper is not run here; after 300 ms the cache for type 3 must still be empty.
        Thread.sleep(300);
        assertNull(RecommendCache.getInstance().getCachedRecommendations(3));
    }
}
