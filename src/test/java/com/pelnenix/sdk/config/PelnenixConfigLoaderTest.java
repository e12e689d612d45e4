/*
 * Checks PelnenixConfigLoader against the server that TestSupport starts. load() merges the
 * environment's asset file over the default one, publishes the result through ConfigDataHolder,
 * and caches its JSON in the "pelnenix_config" preferences. Remote updates, set here by
 * setRemoteConfiguration, are merged in the background and written to the same cache key. A new
 * loader in a release build reads that cache. changeEnvironment repeats the load and the remote
 * update for another environment.
 */
package com.pelnenix.sdk.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.config.ConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PelnenixConfigLoaderTest {
    private static final String APP_ID = "cfgtest";
    /**
     * APP_ID and VERSION go into both the cache key and the remote id: for "local", the key is
     * config_data_cfgtest_1.0_local_Foundation and the remote id is cfgtest-1.0_local_Foundation.
     */
    private static final String VERSION = "1.0";

    private Application app;
    private SharedPreferences cache;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // This is the same preferences file the loader writes to, opened here to read back what it
        // cached.
        cache = app.getSharedPreferences("pelnenix_config", Context.MODE_PRIVATE);
    }

    @Test
    public void loadsFromAssetsCachesAndTakesTheRemoteUpdate() throws Exception {
        PelnenixConfigLoader<ConfigData> loader = new PelnenixConfigLoader<>(app);
        loader.load(ConfigData.class, "local", "Tutors", APP_ID, VERSION);

        // The environment's file is merged over the default one, and the result is cached.
        Foundation foundation = ConfigDataHolder.getFoundationConfigData();
        assertEquals("local", foundation.getEnvName());
        assertEquals("pelnenix_sdk_local", foundation.getSharedPrefsName());
        assertFalse(foundation.getIsAnalyticsEnabled());
        assertEquals("tutors", foundation.getDeepLinkAppID());
        String cacheKey = "config_data_cfgtest_1.0_local_Foundation";
        assertTrue(cache.getString(cacheKey, "").contains("\"envName\":\"local\""));

        setRemoteConfiguration("cfgtest-1.0_local_Foundation",
                "{\"rateAppDialogDisabled\":true,\"killSwitchConfig\":{\"enabled\":true,\"canDismiss\":false,"
                        + "\"contentUrl\":\"http://localhost:47180/pages/kill-switch\"}}");
        // The update arrives asynchronously, so the test waits until the cached JSON contains the
        // new field.
        loader.loadRemoteUpdates();

        TestSupport.waitFor(() -> cache.getString(cacheKey, "").contains("\"rateAppDialogDisabled\":true"));
        // The Foundation object fetched before the update now shows it, so the update is merged
        // into that same object.
        assertTrue(foundation.getRateAppDialogDisabled());
        assertTrue(foundation.getKillSwitchConfig().getEnabled());
        assertFalse(foundation.getKillSwitchConfig().getCanDismiss());
        // What the update doesn't name is kept.
        assertEquals("local", foundation.getEnvName());
        // Fields the update does not name, such as the base URL from the asset files, keep their
        // values.
        assertEquals("http://localhost:47180/odin/", foundation.getBaseOdinUrl());

        // A release build's next start reads the cache, remote update included.
        assertFalse(PelnenixApplication.instance().isDebugBuild());
        new PelnenixConfigLoader<ConfigData>(app).load(ConfigData.class, "local", "Tutors", APP_ID, VERSION);
        // A new loader publishes a new Foundation object, which already holds the cached remote
        // value.
        assertNotSame(foundation, ConfigDataHolder.getFoundationConfigData());
        assertTrue(ConfigDataHolder.getFoundationConfigData().getRateAppDialogDisabled());
    }

    @Test
    public void changingTheEnvironmentReloadsItsFilesAndItsRemoteUpdate() throws Exception {
        PelnenixConfigLoader<ConfigData> loader = new PelnenixConfigLoader<>(app);
        loader.load(ConfigData.class, "local", "Tutors", APP_ID, VERSION);
        // The remote update for "default" is set before switching, so the switch can pick it up.
        setRemoteConfiguration("cfgtest-1.0_default_Foundation", "{\"mixPanelToken\":\"remote-default-token\"}");

        loader.changeEnvironment("default");

        Foundation foundation = ConfigDataHolder.getFoundationConfigData();
        assertEquals("default", foundation.getEnvName());
        // For "default", the prefs name has no environment suffix, unlike "pelnenix_sdk_local",
        // and analytics is on.
        assertEquals("pelnenix_sdk", foundation.getSharedPrefsName());
        assertTrue(foundation.getIsAnalyticsEnabled());
        // the update is merged, then cached, on a background thread
        TestSupport.waitFor(() -> cache.getString("config_data_cfgtest_1.0_default_Foundation", "").contains("remote-default-token"));
        assertEquals("remote-default-token", ConfigDataHolder.getFoundationConfigData().getMixPanelToken());
    }

    /**
     * POSTs the JSON as UTF-8 to the server under the given id and requires a 200 response. The
     * try block closes the body stream before the response code is read.
     */
    private static void setRemoteConfiguration(String id, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StandInServer.PORT
                + "/_stub/remote-configuration/" + id).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
