/*
 * Small replacement for Firebase Remote Config, whose library and server can't be had here: only the
 * members that the app calls. Defaults come from the app's XML resource. A fetch reads the published
 * template, a JSON object of parameter name to string value, from the URL in the system property
 * remoteconfig.template (a file: URL or an address on this machine); unset, nothing is published.
 * State lives with the running Application.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String TEMPLATE_PROPERTY = "remoteconfig.template";

    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private long minimumFetchIntervalInSeconds;
    private long lastFetchMillis;

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new FirebaseRemoteConfig(current);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
        return Tasks.forResult(null);
    }

    /** Reads a defaultsMap of entry elements, each holding a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = application.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        parsed.put(key, value);
                        key = null;
                        value = "";
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
        defaults.clear();
        defaults.putAll(parsed);
        return Tasks.forResult(null);
    }

    /**
     * Fetches the template, unless one was fetched within the minimum fetch interval, and makes
     * the fetched values active. The result says whether the active values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (fetched == null || now - lastFetchMillis >= minimumFetchIntervalInSeconds * 1000) {
            try {
                fetched = readTemplate(System.getProperty(TEMPLATE_PROPERTY));
            } catch (IOException | RuntimeException e) {
                return Tasks.forException(e);
            }
            lastFetchMillis = now;
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    private static Map<String, String> readTemplate(String url) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (url == null) {
            return values;
        }
        try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> parameter : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                values.put(parameter.getKey(), parameter.getValue().getAsString());
            }
        }
        return values;
    }
}
