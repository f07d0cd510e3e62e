/*
 * Tests interstitial placements end to end against an InterstitialAd whose load answers on the
 * main looper and fills only for ids of the form ca-app-pub-digits/digits. A shown ad is a
 * full-screen view added to the activity's decor view. Templates are published through
 * RemoteConfigTest.publish and cleared after each test, so the shipped defaults apply otherwise.
 * Per-placement counts and the revenue total are read back from UtilsSP, and analytics events from
 * the FirebaseAnalytics log tag.
 */
package com.pelsatra.fastw.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 to 7: placements load by their limits, and shown ads pay and click through. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Target activity handed to GoogleAdInterstitial; the click test checks that this is the
     * activity started.
     */
    public static class Target extends Activity {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GoogleAdInterstitial ads = new GoogleAdInterstitial(activity, Target.class);

    @After
    public void unpublish() {
        // The template URL is a JVM-wide system property, so without clearing it would carry into
        // later tests.
        System.clearProperty("remoteconfig.template");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads interstitial1 from the shipped defaults and shows it. */
    private void loadAndShow() {
        ads.getConfigWithInterstitial("interstitial1");
        idle();
        assertTrue(ads.isAdLoaded());
        ads.showInterstitialAd(activity);
    }

    /** Closes the shown ad with its Close button. */
    private void close() {
        // The ad view is the last child added to the decor view; its child 1 is the Close button
        // (child 0 is the "Ad" text), and clicking it removes the view and reports dismissal.
        ViewGroup screen = (ViewGroup) activity.getWindow().getDecorView();
        ((ViewGroup) screen.getChildAt(screen.getChildCount() - 1)).getChildAt(1).performClick();
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each event is one line: its name, then its parameters sorted by key, e.g.
        // "Ad_Impression_Revenue currency=USD precisionType=ESTIMATED value=0.006".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void placementTriesTheNextIdAfterAFailure() throws IOException {
        // "not-an-id" fails the ad-unit pattern, so the second id must be tried; after that one
        // fill, interstitial2's stored count is expected to be 1.
        RemoteConfigTest.publish(folder.newFile(), "pelsatra",
                "{'conne_succ':{'showlimit':3,'ad_ids':['not-an-id','ca-app-pub-3940256099942544/1033173712']}}");
        ads.getConfigWithInterstitial("interstitial2");
        idle();
        assertTrue(ads.isAdLoaded());
        assertEquals(1, UtilsSP.getInt(activity, "interstitial2"));
    }

    @Test
    public void aPlacementThatLoadsNothingStopsAndLeavesTheNextOneLoadable() throws IOException {
        RemoteConfigTest.publish(folder.newFile(), "pelsatra", "{'discoon_succ':{'showlimit':3},"
                + "'conne_succ':{'showlimit':3,'ad_ids':['not-an-id']},"
                + "'inetr_splash':{'showlimit':3,'ad_ids':['ca-app-pub-3940256099942544/1033173712']}}");
        ads.getConfigWithInterstitial("interstitial3");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most ten queued tasks instead of idle(), so a load that kept posting more work
        // fails the isIdle check rather than hanging the test.
        for (int i = 0; i < 10 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());

        ads.getConfigWithInterstitial("interstitial2");
        idle();
        // conne_succ's only id fails, so interstitial2 ends with nothing loaded; the next
        // assertions show another placement still loads afterwards.
        assertFalse(ads.isAdLoaded());
        ads.getConfigWithInterstitial("interstitial1");
        idle();
        assertTrue(ads.isAdLoaded());
    }

    @Test
    public void unknownOrExhaustedPlacementLoadsNothingUntilTheWindowResets() {
        // A placement name with no config entry loads nothing.
        ads.getConfigWithInterstitial("interstitial16");
        idle();
        assertFalse(ads.isAdLoaded());

        // The test treats time_diff as the start of a 24-hour window: 23 hours ago keeps the
        // count, while 25 hours ago resets it.
        long hour = 60 * 60 * 1000;
        // A stored count of 4 is expected to exhaust interstitial1, so nothing loads and the count
        // stays 4.
        UtilsSP.putInt(activity, "interstitial1", 4);
        UtilsSP.putLong(activity, "time_diff", System.currentTimeMillis() - 23 * hour);
        ads.getConfigWithInterstitial("interstitial1");
        idle();
        assertFalse(ads.isAdLoaded());
        assertEquals(4, UtilsSP.getInt(activity, "interstitial1"));

        UtilsSP.putLong(activity, "time_diff", System.currentTimeMillis() - 25 * hour);
        // Past the window, this call only resets the count to 0 and loads nothing; the following
        // call loads.
        ads.getConfigWithInterstitial("interstitial1");
        idle();
        assertFalse(ads.isAdLoaded());
        assertEquals(0, UtilsSP.getInt(activity, "interstitial1"));

        ads.getConfigWithInterstitial("interstitial1");
        idle();
        assertTrue(ads.isAdLoaded());
    }

    @Test
    public void shownAdsLogRevenueAndTheTotalOnceItReachesOneCent() {
        loadAndShow();
        // 6000 micros per impression gives value=0.006 USD, and the running total is kept under
        // TaichiTroasCache.
        assertEquals(List.of("Ad_Impression_Revenue currency=USD precisionType=ESTIMATED value=0.006"), events());
        assertEquals(0.006f, UtilsSP.getFloat(activity, "TaichiTroasCache"), 1e-6f);

        close();
        // Closing is expected to drop the loaded ad, so showing again needs a new load.
        assertFalse(ads.isAdLoaded());
        loadAndShow();
        List<String> events = events();
        assertEquals(3, events.size());
        // The second impression brings the total to 0.006 + 0.006 = 0.012, which is at least 0.01.
        // So Total_Ads_Revenue_001 is the third event and the cached total resets to 0. The check
        // uses startsWith because the float sum may print more digits.
        assertTrue(events.get(2).startsWith("Total_Ads_Revenue_001 currency=USD value=0.012"));
        assertEquals(0f, UtilsSP.getFloat(activity, "TaichiTroasCache"), 0f);
    }

    @Test
    public void clickOnTheShownAdOpensTheTarget() {
        loadAndShow();
        ViewGroup screen = (ViewGroup) activity.getWindow().getDecorView();
        // A click on the ad view itself, not on its Close button, counts as an ad click.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertEquals(Target.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
