/*
 * Checks how the cloud-control singleton picks its settings: shipped defaults first, then a JSON
 * answer given to apply or fetched by init, and the answer kept in the "cloud_control" preferences
 * from an earlier start. Each top-level JSON block replaces the matching default block as a whole,
 * and input that does not parse leaves the current settings as they are. The tests read results
 * through the manager's getters and through AppInstallChecker.isSwitchOn, which shows that the
 * feature switches come from the same configuration.
 */
package com.ralrobex.spaceplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.AppInstallChecker;
import com.ralrobex.spaceplus.app.SpaceApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.cloudcontrol.CloudControlServer;

@RunWith(RobolectricTestRunner.class)
public class CloudControlManagerTest {
    /**
     * One instance is shared by every test in the process, so whatever a test applies stays in
     * force until something resets it.
     */
    private final CloudControlManager manager = CloudControlManager.getInstance();

    @After
    public void restoreDefaults() {
        // Test order is not fixed, so each test applies null at the end to go back to the shipped
        // defaults that the first test expects.
        manager.apply(null);
    }

    @Test
    public void shippedDefaultsAnswerUntilTheCloudSaysOtherwise() {
        assertEquals("s001,s002,s003", manager.getNoticeBarBean().splashCard.prioritysplashcard);
        assertEquals("3", manager.getNoticeBarBean().homepageCard.admaxtimes);
        assertEquals(1, manager.getScreenLockConfig().mSwitch.lockscreenAd);
        // The threshold is kept in bytes: 100 × 1024 × 1024 = 104857600.
        assertEquals(100L * 1024 * 1024, manager.getCleaningRules().authorization.sizeThresholdToByte());
        Context context = SpaceApplication.getContext();
        assertTrue(AppInstallChecker.isSwitchOn(context, "lockscreen"));
        assertFalse(AppInstallChecker.isSwitchOn(context, "mobvistahome"));
        // A switch name that no configuration mentions reads as off rather than failing.
        assertFalse(AppInstallChecker.isSwitchOn(context, "no-such-feature"));
    }

    @Test
    public void aCloudBlockReplacesItsDefaultBlockAndLeavesTheOthers() {
        // The answer holds only screenLock.indexIcon and featureSwitch.mobvistahome; apply returns
        // true once the text parses.
        assertTrue(manager.apply("{\"screenLock\":{\"indexIcon\":{\"showMode\":\"-1\"}},"
                + "\"featureSwitch\":{\"mobvistahome\":1}}"));

        assertEquals("-1", manager.getScreenLockConfig().indexIcon.showMode);
        // The cloud screenLock block has no "switch" entry, and the block replaces the default as
        // a whole, so the default lockscreenAd value is gone and the field is null.
        assertNull(manager.getScreenLockConfig().mSwitch);
        assertTrue(AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "mobvistahome"));
        // The same whole-block rule turns "lockscreen" off, because the new featureSwitch block
        // names only mobvistahome.
        assertFalse(AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "lockscreen"));
        // noticeBar did not appear in the answer, so its shipped default is still in force.
        assertEquals("s001,s002,s003", manager.getNoticeBarBean().splashCard.prioritysplashcard);
    }

    @Test
    public void aBrokenAnswerKeepsTheCurrentSettings() {
        // A valid answer is set first so the test can show that it survives the bad one that
        // follows.
        manager.apply("{\"noticeBar\":{\"splashCard\":{\"prioritysplashcard\":\"s002\"}}}");

        // Text that is not JSON makes apply return false.
        assertFalse(manager.apply("<html>down</html>"));

        assertEquals("s002", manager.getNoticeBarBean().splashCard.prioritysplashcard);
    }

    @Test
    public void initAsksTheServerAndKeepsItsAnswer() throws Exception {
        String answer = "{\"noticeBar\":{\"splashCard\":{\"prioritysplashcard\":\"s002,s001\"}}}";
        // The test expects init to fetch exactly this answer from the server created here.
        CloudControlServer server = new CloudControlServer(8391, answer);
        try {
            Context context = SpaceApplication.getContext();
            manager.init(context);
            SharedPreferences kept = context.getSharedPreferences("cloud_control", Context.MODE_PRIVATE);
            // init returns before the answer is stored, so the test polls for up to 600 × 50 ms =
            // 30 s and then checks whatever has been stored.
            for (int i = 0; i < 600 && kept.getString("config", null) == null; i++) {
                Thread.sleep(50);
            }
            assertEquals(answer, kept.getString("config", null));
            assertEquals("s002,s001", manager.getNoticeBarBean().splashCard.prioritysplashcard);
        } finally {
            // The server is stopped in finally, so its port is released even when an assertion
            // fails.
            server.stop();
        }
    }

    @Test
    public void initAppliesTheAnswerKeptFromTheLastStart() {
        Context context = SpaceApplication.getContext();
        // commit writes synchronously, so the stored answer is in place before init reads it.
        context.getSharedPreferences("cloud_control", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"advertisement\":{\"switch\":{\"cacheNum\":4}}}").commit();

        manager.init(context);

        assertNotNull(manager.getAdvertisementBean().mSwitch);
        assertEquals(4, manager.getAdvertisementBean().mSwitch.cacheNum);
        // The stored advertisement block sets only switch.cacheNum, and the block replaces its
        // default whole, so preCacheNum is null.
        assertNull(manager.getAdvertisementBean().preCacheNum);
    }
}
