/*
 * Robolectric tests that start the example game through Host, let the SDK initialise against the
 * server Host exposes, and check what init leaves behind: the kept back-end answer, the
 * three-second splash and its images, the front page holding a login, crash recording and upload,
 * refused init with a network retry, the device code per environment, brand resource versions, and
 * the metadata switch that skips the splash. Each test begins with Fresh and stops its host in a
 * finally block. The small static helpers read the state the assertions need: the init status from
 * ServiceControler, the cached image files, the splash bitmap and the open web pages.
 */
package com.synodor.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.example.game.GameActivity;
import com.example.game.Host;
import com.ryg.sdk.SynoDorConfig;
import com.ryg.sdk.SynoDorManager;
import com.ryg.utils.AppCacheSharedPreferences;
import com.synodor.sdk.app.dlproxy.bridge.ServiceControler;
import com.synodor.sdk.app.splash.activity.SplashActivity;
import com.synodor.sdk.app.webview.WebViewActivity;
import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.plugin.SynoDorSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.synodor.sdk.logiclibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-3 and 18 (init, splash, front page, crash report) through the example game and the
 * back-end stand-in, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class InitJobsTest {
    /**
     * Url prefixes the server's init data is expected to use for pages and brand images; tests
     * compare loaded urls and stored brand urls against them.
     */
    private static final String PAGE = "http://test.sdkservice.example/page/";
    private static final String RES = "http://test.sdkservice.example/res/";
    /**
     * The Settings.System key holding the device code for the default environment;
     * deviceCodeFallsBackPerEnvironment shows environment 4 using another key and environment 5
     * sharing this one.
     */
    private static final String DEBUG_CODE = "DEBUG_SDK_DEVICE_CODE";
    /**
     * Granted or denied in the device-code test to choose between the file copy and the
     * preferences copy of the id.
     */
    private static final String WRITE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ContentResolver resolver() {
        return app().getContentResolver();
    }

    /**
     * Tests wait on this status instead of sleeping for a fixed time, because the init answer
     * arrives asynchronously.
     */
    private static boolean answered() {
        return ServiceControler.getInstance().getInitStatus();
    }

    /** The cached brand images (downloads finished). */
    private static int cachedImages() {
        // Names ending in ".tmp" are skipped so downloads still running are not counted; listFiles
        // gives null when the directory does not exist yet, which counts as zero. After the first
        // init the count is 4; a version-2 answer with a new logo url adds one, giving 5.
        File[] files = new File(app().getFilesDir(), "synodor_resource").listFiles((d, n) -> !n.endsWith(".tmp"));
        return files == null ? 0 : files.length;
    }

    /** The bitmap the open splash shows. */
    private static Bitmap splashImage(Host host) {
        // Fails with a clear assertion, rather than a ClassCastException or a missing view, when
        // the splash is not on top.
        assertTrue(host.top() instanceof SplashActivity);
        ImageView view = host.top().findViewById(R.id.id_img_splash);
        // Assumes the splash ImageView holds a BitmapDrawable; any other drawable type would throw
        // here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void size(Bitmap bitmap, int width, int height) {
        // Comparing "WxH" strings makes a failure show both sides in one message, for example
        // expected 360x640 against 160x90.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** The open plug-in pages showing the url. */
    private static int pagesOpen(Host host, String url) {
        int count = 0;
        for (Activity screen : screens(host)) {
            // Counts a screen only if it is a WebViewActivity whose WebView last loaded exactly
            // this url, so a url with a different query or suffix does not match.
            if (screen instanceof WebViewActivity && url.equals(shadowOf(Host.webView(screen)).getLastLoadedUrl())) {
                count++;
            }
        }
        return count;
    }

    private static List<Activity> screens(Host host) {
        List<Activity> list = new ArrayList<>();
        // Unwraps each entry of host.screens with get() into a plain list so callers can run
        // instanceof checks and streams over the activities.
        host.screens.forEach(s -> list.add(s.get()));
        return list;
    }

    private static void networkChange(Host host, boolean wifi) {
        // The connectivity is changed before CONNECTIVITY_ACTION is sent, so receivers that read
        // the network state see the new value; pump then runs the work the broadcast queued.
        Host.online(wifi);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.pump();
    }

    /** Job 1: init asks the back end, keeps its pages, switch and device id, caches the brand set, clears the cache dir. */
    @Test
    public void initKeepsTheBackEndAnswer() throws Exception {
        // The reset comes first; the stale cache file and the stored device code are created after
        // it and before Host.start(), so init finds both.
        Fresh.reset();
        File stale = new File(app().getCacheDir(), "stale.tmp");
        assertTrue(stale.createNewFile());
        Settings.System.putString(resolver(), DEBUG_CODE, "device-1");
        Host host = Host.start();
        try {
            // Checked straight after start, before any waiting: the cache directory is already
            // emptied at this point, before the back end has answered.
            assertFalse(stale.exists());
            // Waits for both conditions because the four brand image downloads finish
            // independently of the init answer.
            host.waitFor(() -> answered() && cachedImages() == 4);
            assertEquals(PAGE + "front", SystemConfig.getInstance().getFrontUrl());
            assertTrue(SystemConfig.getInstance().isHasOpenWindow());
            // the signed request carried the stored device id, and the back end's echo is kept
            assertEquals("device-1", AppCacheSharedPreferences.getCacheString("debugSdkUniqueId"));
        } finally {
            host.stop();
        }
    }

    /** Job 2: the splash shows for 3 s, then reports init success; a later splash shows the cached brand image. */
    @Test
    public void splashClosesAfterThreeSecondsAndReportsInitSuccess() throws Exception {
        Host host = Fresh.host();
        try {
            host.waitFor(() -> answered() && cachedImages() == 4);
            assertTrue(host.top() instanceof SplashActivity);
            // At 2900 ms the splash is still on top and onInitSuccess has not been sent; the next
            // 100 ms reaches 3000 ms, which closes it and sends the event exactly once.
            host.advance(2900);
            assertTrue(host.top() instanceof SplashActivity);
            assertFalse(GameActivity.EVENTS.contains("onInitSuccess"));
            host.advance(100);
            assertFalse(host.top() instanceof SplashActivity);
            assertEquals(1, GameActivity.EVENTS.stream().filter("onInitSuccess"::equals).count());

            // A second init shows the splash again, now using the cached brand image, whose bitmap
            // is 360x640.
            SynoDorSDK.init(host.gameActivity(), GameActivity.config());
            host.pump();
            size(splashImage(host), 360, 640);

            // without a brand image the bundled one for the game's orientation
            PackageManager pm = app().getPackageManager();
            ActivityInfo game = pm.getActivityInfo(host.gameActivity().getComponentName(), 0);
            // Turns the game landscape in the package manager and blanks openImageAcross in the
            // server data, so the next init has no brand image for that orientation and falls back
            // to the bundled 160x90 one.
            game.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            shadowOf(pm).addOrUpdateActivity(game);
            host.server.data().getJSONObject("init").getJSONObject("resourceData").put("openImageAcross", "");
            SynoDorSDK.setConfig(GameActivity.config());
            host.pump();
            size(splashImage(host), 160, 90);
        } finally {
            host.stop();
        }
    }

    /** Job 3: the front page opens after the splash; its systemInit closes it and starts the login asked for meanwhile. */
    @Test
    public void frontPageSystemInitStartsThePendingLogin() throws Exception {
        Host host = Fresh.host();
        try {
            host.waitFor(InitJobsTest::answered);
            // While the splash is up the front page is not open; 3000 ms later exactly one is.
            assertEquals(0, pagesOpen(host, PAGE + "front"));
            host.advance(3000);
            assertEquals(1, pagesOpen(host, PAGE + "front"));
            SynoDorManager.getInstance().login(host.gameActivity());
            host.pump();
            // A login requested while the front page is open is held back: no login page opens
            // yet.
            assertEquals(0, pagesOpen(host, PAGE + "login"));

            // The page's systemInit call closes the front page and opens the held login page.
            host.bridge(host.top(), "systemInit");
            assertEquals(0, pagesOpen(host, PAGE + "front"));
            assertEquals(1, pagesOpen(host, PAGE + "login"));
        } finally {
            host.stop();
        }
    }

    /** Job 18: an uncaught exception is recorded with the plug-in's version, passed to the previous handler and uploaded on the next init. */
    @Test
    public void crashIsPassedOnAndUploadedOnTheNextInit() throws Exception {
        // The previous default handler is saved for the finally block, and a collecting handler is
        // installed before Fresh.host() so that it is the one the SDK's handler passes crashes on
        // to.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        Host host = Fresh.host();
        try {
            host.waitFor(InitJobsTest::answered);
            RuntimeException crash = new IllegalStateException("game crashed here");
            // Throwing on a separate thread and joining it means the uncaught exception has
            // reached the default handler before the assertions run.
            Thread game = new Thread(() -> {
                throw crash;
            });
            game.start();
            game.join();
            assertEquals(1, passedOn.size());
            assertSame(crash, passedOn.get(0));
            // Nothing is uploaded at crash time; the record waits for the next init.
            assertTrue(host.server.logs().isEmpty());

            SynoDorSDK.setConfig(GameActivity.config());
            // The uploaded line must carry the exception text and the SDK version field, which
            // shows the record written at crash time reached the server.
            host.waitFor(() -> host.server.logs().stream().anyMatch(l -> l.startsWith("2 安卓")
                    && l.contains("IllegalStateException: game crashed here")
                    && l.contains("sdkVersion:2.1.0.5 ")));
        } finally {
            // Restores the process-wide handler even when an assertion fails, so later tests are
            // not affected.
            Thread.setDefaultUncaughtExceptionHandler(original);
            host.stop();
        }
    }

    /** Unknown app and bad signature are answered with their message; the network coming back retries. */
    @Test
    public void refusedInitShowsTheMessageAndRetriesWhenTheNetworkReturns() throws Exception {
        Host host = Fresh.host();
        try {
            host.waitFor(InitJobsTest::answered);
            SynoDorConfig config = GameActivity.config();
            // A wrong key makes the back end refuse the signature; its message is shown as a toast
            // and init stays unanswered.
            config.setAppKey("wrong-key");
            SynoDorSDK.setConfig(config);
            host.waitFor(() -> "sign mismatch".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(answered());

            config.setAppId("10002");
            SynoDorSDK.setConfig(config);
            host.waitFor(() -> "unknown appId".equals(ShadowToast.getTextOfLatestToast()));

            // Registers app 10002 under the key the config now carries, so the next attempt is
            // accepted; the off-then-on pair of network changes must trigger that attempt, with no
            // further setConfig call.
            host.server.data().getJSONObject("apps").put("10002", "wrong-key");
            networkChange(host, false);
            networkChange(host, true);
            host.waitFor(InitJobsTest::answered);
        } finally {
            host.stop();
        }
    }

    /** The device id is read per environment from settings, then the preferences, then the file (with write permission). */
    @Test
    public void deviceCodeFallsBackPerEnvironment() throws Exception {
        Fresh.reset();
        // Write permission is granted before start, so the first run can also keep the id in the
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Host host = Host.start();
        try {
            host.waitFor(InitJobsTest::answered);
            String sid = Settings.System.getString(resolver(), DEBUG_CODE);
            assertFalse(sid.isEmpty());

            SynoDorConfig config = GameActivity.config();
            // Environment 4 stores its own id under DEV_SDK_DEVICE_CODE, and the assertion
            // requires it to differ from the default environment's id.
            config.setEnvironment(4);
            SynoDorSDK.setConfig(config);
            host.waitFor(() -> Settings.System.getString(resolver(), "DEV_SDK_DEVICE_CODE") != null);
            assertNotEquals(sid, Settings.System.getString(resolver(), "DEV_SDK_DEVICE_CODE"));

            // environment 5 shares environment 2's id: with settings and preferences empty it comes from the file
            Settings.System.putString(resolver(), DEBUG_CODE, null);
            config.setEnvironment(5);
            SynoDorSDK.setConfig(config);
            // The same id as before comes back into settings, read from the file copy because
            // settings and preferences were emptied.
            host.waitFor(() -> sid.equals(Settings.System.getString(resolver(), DEBUG_CODE)));

            // without the permission the preferences copy is used
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
            Settings.System.putString(resolver(), DEBUG_CODE, null);
            SynoDorSDK.init(host.gameActivity(), config);
            // Without write permission the preferences copy restores the same id.
            host.waitFor(() -> sid.equals(Settings.System.getString(resolver(), DEBUG_CODE)));
        } finally {
            host.stop();
        }
    }

    /** First run: the server set is shown at once; a newer version is shown once all its images are cached, an older one never. */
    @Test
    public void brandSetFollowsTheResourceVersion() throws Exception {
        Host host = Fresh.host();
        try {
            host.waitFor(() -> answered() && cachedImages() == 4);
            // On first run the server's vertical splash url and version 1 are kept at once,
            // without waiting for a newer version.
            assertEquals(RES + "splash_vertical.png", Config.getOldBrandSplashVertical());
            assertEquals(1, Config.getOldResourceVersion());

            JSONObject res = host.server.data().getJSONObject("init").getJSONObject("resourceData");
            // Version 2 changes the logo url (a query string makes it a fifth cached file) and
            // points the vertical splash at the horizontal image.
            res.put("resourceVersion", 2);
            res.put("logoActive", RES + "logo.png?v=2");
            res.put("openImageVertical", RES + "splash_horizontal.png");
            SynoDorSDK.init(host.gameActivity(), GameActivity.config());
            host.waitFor(() -> Config.getOldResourceVersion() == 2);
            assertEquals(5, cachedImages());
            assertEquals(RES + "logo.png?v=2", Config.getOldBrandIcon());
            SynoDorSDK.init(host.gameActivity(), GameActivity.config());
            host.pump();
            // The next splash shows the version-2 vertical image, which measures 640x360.
            size(splashImage(host), 640, 360);

            // Going back to version 1 is ignored: the kept version stays 2 and the vertical url
            // stays on the horizontal image.
            res.put("resourceVersion", 1);
            res.put("openImageVertical", RES + "splash_vertical.png");
            SynoDorSDK.init(host.gameActivity(), GameActivity.config());
            host.waitFor(InitJobsTest::answered);
            assertEquals(2, Config.getOldResourceVersion());
            assertEquals(RES + "splash_horizontal.png", Config.getOldBrandSplashVertical());
        } finally {
            host.stop();
        }
    }

    /** WANCMS_NEED_SPLASH = false: init success at once, no splash, the front page as soon as the back end answers. */
    @Test
    public void metaDataSkipsTheSplash() throws Exception {
        Fresh.reset();
        Bundle meta = new Bundle();
        meta.putBoolean("WANCMS_NEED_SPLASH", false);
        // The metadata is written into the package's applicationInfo before Host.start() so init
        // reads it on this start.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = meta;
        Host host = Host.start();
        try {
            // Checked without waiting: onInitSuccess is the one event recorded right after start,
            // before the back end has answered.
            assertEquals(1, GameActivity.EVENTS.size());
            assertEquals("onInitSuccess", GameActivity.EVENTS.get(0));
            host.waitFor(() -> pagesOpen(host, PAGE + "front") == 1);
            assertTrue(screens(host).stream().noneMatch(s -> s instanceof SplashActivity));
        } finally {
            host.stop();
        }
    }
}
