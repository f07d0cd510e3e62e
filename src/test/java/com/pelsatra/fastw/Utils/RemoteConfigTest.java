/*
 * Checks each GoogleAdInterstitial config getter against a template published through the
 * remoteconfig.template property. publish writes a one-parameter JSON object to a temporary file
 * and points the property at its file: URL. Each getter gets a listener that collects into
 * received, and idle() drains the main looper so the fetch result reaches that listener. The
 * property is cleared after each test; publish is package-visible so AdsTest can reuse it.
 */
package com.pelsatra.fastw.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Jobs 1 to 4: each getConfigWith method reads its parameter from a published template. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GoogleAdInterstitial ads = new GoogleAdInterstitial(activity);
    private final List<Object> received = new ArrayList<>();

    /** Publishes one parameter, its JSON value written with ' for ". */
    static void publish(File file, String name, String value) throws IOException {
        // The parameter's value is itself JSON held in a string: Gson escapes its quotes here, and
        // readTemplate gets the text back with getAsString.
        String template = new Gson().toJson(Map.of(name, value.replace('\'', '"')));
        Files.write(file.toPath(), template.getBytes(StandardCharsets.UTF_8));
        // fetchAndActivate reads the template from this URL.
        System.setProperty("remoteconfig.template", file.toURI().toString());
    }

    private void publish(String name, String value) throws IOException {
        publish(folder.newFile(), name, value);
    }

    @After
    public void unpublish() {
        System.clearProperty("remoteconfig.template");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverPassword() throws IOException {
        publish("serverpassword", "{'serverpassword':'s3cret'}");
        ads.getConfigWithSeverKey(received::add);
        idle();
        assertEquals(Arrays.asList("s3cret"), received);
    }

    @Test
    public void fastEnterMode() throws IOException {
        publish("fastenter", "{'fastenter':1}");
        ads.getConfigWithModelEnter(received::add);
        idle();
        assertEquals(Arrays.asList(1), received);
    }

    @Test
    public void fastEnterModeIsNullWhenTheKeyIsAbsent() throws IOException {
        publish("fastenter", "{}");
        ads.getConfigWithModelEnter(received::add);
        idle();
        // An absent key is expected to reach the listener as null, not as 0.
        assertEquals(Arrays.asList((Object) null), received);
    }

    @Test
    public void securityRefresh() throws IOException {
        publish("security_refresh", "{'security_refresh':30}");
        ads.getConfigWithSecondInto(received::add);
        idle();
        assertEquals(Arrays.asList(30), received);
    }

    @Test
    public void divineTextIsOneEntryAndReturnsThePreviousFetchsPair() throws IOException {
        publish("booklife_content", "{'content_booklife':[{'tittle':'T1','content':'C1'},{'tittle':'T2','content':'C2'}]}");
        // The getter returns the pair from the previous fetch, null when there was none; the
        // listener gets one of the two entries as [title, content].
        assertNull(ads.getConfigWithDivine(received::add));
        idle();
        List<?> pair = (List<?>) received.get(0);
        assertTrue(pair.equals(Arrays.asList("T1", "C1")) || pair.equals(Arrays.asList("T2", "C2")));
        // The second call returns the pair that the first fetch delivered.
        assertEquals(pair, ads.getConfigWithDivine(received::add));
    }

    @Test
    public void failedFetchCallsNoListener() {
        // Points at a file that doesn't exist, so opening the URL throws and fetchAndActivate
        // returns a failed task.
        System.setProperty("remoteconfig.template", new File(folder.getRoot(), "missing.json").toURI().toString());
        ads.getConfigWithSeverKey(received::add);
        idle();
        assertTrue(received.isEmpty());
        // The failure is expected to be logged under FirebaseRemoteConfig, with the listener never
        // called.
        assertEquals("Config params updated: Fetch failed",
                ShadowLog.getLogsForTag("FirebaseRemoteConfig").get(0).msg);
    }
}
