/*
 * Drives GoogleAdInterstitial the way a screen of the app would. It builds a real activity under
 * Robolectric and asks for four config values, each with a listener that prints it. It then
 * requests the interstitial1 placement and drains the main looper so the queued callbacks run.
 * Only then does it check whether an ad is ready to show.
 */
package com.pelsatra.fastw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelsatra.fastw.Utils.GoogleAdInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, as a screen of the app does it: run with mvn -q test -Dtest=Example, and add
 * -Dremoteconfig.template=file:/path/template.json to read a published template.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // Sends Log output, such as the FirebaseAnalytics event lines, to the console.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleAdInterstitial ads = new GoogleAdInterstitial(activity, Activity.class);
        ads.getConfigWithSeverKey(key -> System.out.println("server password: " + key));
        ads.getConfigWithModelEnter(mode -> System.out.println("fast-enter mode: " + mode));
        ads.getConfigWithSecondInto(seconds -> System.out.println("security refresh: " + seconds));
        ads.getConfigWithDivine(text -> System.out.println("divine text: " + text));
        ads.getConfigWithInterstitial("interstitial1");
        // InterstitialAd.load posts its answer to the main looper, so without this idle the load
        // answer would not have arrived yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Show only after a fill; a failed id or the placement's limits can leave nothing loaded.
        if (ads.isAdLoaded()) {
            ads.showInterstitialAd(activity);
        }
    }
}
