/*
 * Launches StartActivity against the local backend and checks where it routes. Normally AppConfig
 * is filled from the served config, the SDK start calls reach the log and MainActivity opens. With
 * isDownloading true it opens FirstActivity, and with the osappid key renamed it opens nothing.
 * tearDown restores the backend data and resets isDownloading, because AppConfig is static and
 * would otherwise carry over into the next test.
 */
package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.Backend;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.dataDir = Backend.DATA;
        AppConfig.isDownloading = "false";
    }

    private StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Serves the config with one text replaced. */
    private void serveConfig(String from, String to) throws Exception {
        Path dir = Files.createTempDirectory("config");
        // The config file is copied into a temporary directory with one plain text replaced, and
        // the backend is then pointed there. The text must occur exactly as written, spaces
        // included, or the config is served unchanged.
        String config = new String(Files.readAllBytes(Backend.DATA.resolve("MachineLikerNew1.json")), "UTF-8");
        Files.write(dir.resolve("MachineLikerNew1.json"), config.replace(from, to).getBytes("UTF-8"));
        Backend.dataDir = dir;
    }

    @Test
    public void downloadsTheConfigStartsTheSdksAndOpensTheMainScreen() throws Exception {
        final StartActivity activity = launch();
        // Waits until the activity is finishing before reading the intent it started.
        Screens.until(() -> activity.isFinishing());

        assertEquals("ca-app-pub-0000000000000000/3333333333", AppConfig.admobFullId);
        assertEquals("https://appconfig.example/download/app.apk", AppConfig.updateUrl);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The checks read ShadowLog's captured output, and the log is passed as the failure
        // message so a mismatch shows what was logged.
        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("start 100000000000001"));
        assertTrue(log, log.contains("init 101234567 201234567"));
        assertTrue(log, log.contains("init 123456789012 0a1b2c3d-4e5f-6789-abcd-ef0123456789"));
    }

    @Test
    public void downloadModeOpensFirstActivity() throws Exception {
        serveConfig("\"isDownloading\": false", "\"isDownloading\": true");
        final StartActivity activity = launch();
        Screens.until(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMissingKeyRoutesNowhere() throws Exception {
        serveConfig("\"osappid\"", "\"other\"");
        // proNumber is cleared first, so the wait ends only once this run has set it from the
        // config. After that, no started activity and no finishing show that the renamed key
        // stopped the routing.
        AppConfig.proNumber = "";
        final StartActivity activity = launch();
        Screens.until(() -> AppConfig.proNumber.equals("123456789012"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
