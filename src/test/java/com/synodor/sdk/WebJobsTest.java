/*
 * Robolectric tests for the SDK's web pages: login, recharge, exit, and the generic web page
 * screen with its option string, back key and sensor rotation. Each test gets a host from Fresh,
 * drives the game through SynoDorSDK, SynoDorManager and SynoDorAgentManager, and plays each
 * page's script side with host.bridge calls. Results are read from the WebView shadows,
 * GameActivity.EVENTS, the server's kept data and the paid list. ready and reinitWithout bring
 * init to a known state before a test takes its own steps, and the @After method stops whatever
 * host the test created.
 */
package com.synodor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.example.game.GameActivity;
import com.example.game.Host;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.sdk.PayParams;
import com.ryg.sdk.RoleParams;
import com.ryg.sdk.SynoDorManager;
import com.ryg.sdk.SynoDorSDKListener;
import com.ryg.utils.AppCacheSharedPreferences;
import com.synodor.sdk.app.dlproxy.bridge.PluginService;
import com.synodor.sdk.app.webview.WebViewActivity;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.lib.common.config.UserInfoConfig;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.synodor.sdk.plugin.SynoDorSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.synodor.sdk.logiclibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5, 6 and 14: login, recharge, exit and the web page screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * Prefix of the page urls the server's init data hands out; tests compare loaded urls against
     * it, for example PAGE + "login".
     */
    private static final String PAGE = "http://test.sdkservice.example/page/";
    /**
     * The login answer passed to the loginSuccess bridge call; its platAccount and floatShowMsg
     * text are what the login test finds again in the preferences and UserInfoConfig.
     */
    private static final String USER = "{\"uid\":\"u1\",\"openId\":\"o1\",\"token\":\"t1\","
            + "\"userBaseInfo\":{\"platAccount\":\"player1\"},\"floatShowMsg\":{\"text\":\"hi\",\"url\":\"u\"}}";

    private Host host;
    /**
     * Holds one "order ok data" or "order fail message" string per recharge callback, in arrival
     * order, so tests can check which order got which answer and that none gets two.
     */
    private final List<String> paid = new ArrayList<>();

    @After
    public void stop() {
        // host stays null if a test fails before creating it, and stopping must not throw a second
        // error over the first.
        if (host != null) {
            host.stop();
        }
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf(Host.webView(page));
    }

    private static boolean shows(Activity page, String url) {
        // A page counts as showing a url only while it is a WebViewActivity that is not finishing
        // and whose WebView last loaded exactly that url.
        return page instanceof WebViewActivity && !page.isFinishing() && url.equals(web(page).getLastLoadedUrl());
    }

    /** Init answered, splash closed and the front page done: login opens at once from here. */
    private void ready() throws Exception {
        // ready waits for the login url, advances 3000 ms so the splash closes and the front page
        // opens, then answers the front page's systemInit so it closes; after this a login opens
        // its page at once.
        host = Fresh.host();
        host.waitFor(() -> SystemConfig.getInstance().getLoginUrl() != null);
        host.advance(3000);
        host.bridge(host.top(), "systemInit");
    }

    /** Init answered, then init again against a back end whose init data lacks the page. */
    private void reinitWithout(String page, BooleanSupplier done) throws Exception {
        host = Fresh.host();
        host.waitFor(() -> SystemConfig.getInstance().getLoginUrl() != null);
        // Removing the key from pageData and calling setConfig makes a second init whose answer
        // lacks that page; done tells when the missing url has reached SystemConfig, for example
        // getPayUrl() returning null.
        host.server.data().getJSONObject("init").getJSONObject("pageData").remove(page);
        SynoDorSDK.setConfig(GameActivity.config());
        host.waitFor(done);
    }

    /**
     * Every order uses product "gems" at price 600; the listener prefixes each outcome with the
     * order id. The returned top screen is the pay page, or the unchanged previous top when
     * recharge fails at once.
     */
    private Activity pay(String order) {
        PayParams params = new PayParams();
        params.setCpOrderId(order);
        params.setProductName("gems");
        params.setPrice(600);
        SynoDorSDK.recharge(host.gameActivity(), params, new SynoDorSDKListener() {
            @Override
            public void onSuccess(org.json.JSONObject data) {
                paid.add(order + " ok " + data);
            }

            @Override
            public void onFail(String msg) {
                paid.add(order + " fail " + msg);
            }
        });
        host.pump();
        return host.top();
    }

    /**
     * option may be null, in which case the option string can come from the url's "option"
     * parameter instead.
     */
    private Activity open(String url, String option) {
        SynoDorAgentManager.getInstance().startCommonWebActivity(host.gameActivity(), url, option);
        host.pump();
        return host.top();
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    private void backKey(Activity page) {
        // A full press is a down followed by an up event; pump then runs whatever the page posted
        // in response.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump();
    }

    @Test
    public void loginOpensTheLoginPageAndLoginSuccessSavesTheUserAndStartsTheBall() throws Exception {
        ready();
        SynoDorManager.getInstance().login(host.gameActivity());
        host.pump();
        Activity page = host.top();
        assertTrue(shows(page, PAGE + "login"));
        // The login page is loaded with a Referer header naming the web host.
        assertEquals("https://sdk.webhost.example", web(page).getLastAdditionalHttpHeaders().get("Referer"));

        host.bridge(page, "loginSuccess", USER);
        // The game gets onLoginSuccess with the whole user JSON, and the login page is destroyed.
        assertTrue(GameActivity.EVENTS.contains("onLoginSuccess " + new org.json.JSONObject(USER)));
        assertTrue(page.isDestroyed());
        assertTrue(UserInfoConfig.getInstance().isHasLoginSuccess());
        assertEquals("hi", UserInfoConfig.getInstance().getFloatShowMsg().getText());
        assertEquals("player1", AppCacheSharedPreferences.getCacheString("GameCatCurrentAccount"));
        // A logged-in session starts PluginService, which the later new login stops again.
        assertTrue(host.services.containsKey(PluginService.class.getName()));
        // The token goes with later requests: the back end keeps the role under it.
        RoleParams role = new RoleParams();
        role.setRoleId("r1");
        SynoDorSDK.synRoleInfo(role);
        host.waitFor(() -> host.server.roles().containsKey("t1"));

        // A new login ends the session first.
        SynoDorManager.getInstance().login(host.gameActivity());
        host.pump();
        assertFalse(UserInfoConfig.getInstance().isHasLoginSuccess());
        assertFalse(host.services.containsKey(PluginService.class.getName()));
        assertTrue(shows(host.top(), PAGE + "login"));
    }

    @Test
    public void loginWithAFrontUrlWaitsForTheFrontPage() throws Exception {
        host = Fresh.host();
        host.waitFor(() -> SystemConfig.getInstance().getLoginUrl() != null);
        host.advance(3000);
        Activity front = host.top();
        assertTrue(shows(front, PAGE + "front"));
        SynoDorManager.getInstance().login(host.gameActivity());
        host.pump();
        // With the front page still open, login does not open a page; the front page stays on top
        // until its systemInit.
        assertEquals(front, host.top());
        host.bridge(front, "systemInit");
        assertTrue(front.isDestroyed());
        assertTrue(shows(host.top(), PAGE + "login"));
    }

    @Test
    public void loginBeforeInitSucceededRunsInitAndLogsInAfterwards() throws Exception {
        host = Fresh.host();
        host.waitFor(() -> SystemConfig.getInstance().getLoginUrl() != null);
        // The back end refuses the next init (unknown app).
        JSONObject apps = host.server.data().getJSONObject("apps");
        // Removing app 10001 makes the next init fail with a toast; the key is put back before
        // login, so the login itself has to run init again and only then open the login page.
        Object key = apps.remove("10001");
        SynoDorSDK.setConfig(GameActivity.config());
        host.waitFor(() -> ShadowToast.getLatestToast() != null);
        apps.put("10001", key);
        SynoDorManager.getInstance().login(host.gameActivity());
        host.waitFor(() -> shows(host.top(), PAGE + "login"));
    }

    @Test
    public void rechargeOpensThePayPageAndAnUnpaidOrderFails() throws Exception {
        host = Fresh.host();
        host.waitFor(() -> SystemConfig.getInstance().getPayUrl() != null);
        Activity page = pay("o1");
        assertTrue(shows(page, PAGE + "transaction"));
        // The page reads the order back through getPayParams: the game's order id and price, plus
        // a tag starting with "tag_".
        JSONObject order = JSON.parseObject((String) host.bridge(page, "getPayParams"));
        assertEquals("o1", order.getString("cpOrderId"));
        assertEquals(600, order.getIntValue("price"));
        assertTrue(order.getString("tag").startsWith("tag_"));
        // With no result status set for PayTask, the payment fails and the listener gets one
        // failure; closing the page afterwards adds no second answer, so paid still has one entry.
        host.bridge(page, "aliPay", "{\"body\":\"o1\"}");
        host.waitFor(() -> !paid.isEmpty());
        assertEquals(Arrays.asList("o1 fail {\"message\":\"支付失败\"}"), paid);
        host.bridge(page, "closeWindow");
        assertTrue(page.isDestroyed());
        assertEquals(1, paid.size());
    }

    @Test
    public void payAnswersGoToTheirOwnOrderOnceAndClosingAnUnansweredPageFails() throws Exception {
        host = Fresh.host();
        host.waitFor(() -> SystemConfig.getInstance().getPayUrl() != null);
        Activity first = pay("a");
        Activity second = pay("b");
        // With this PayTask result status the second order's payment reports the success message.
        PayTask.setResultStatusForTest("9000");
        host.bridge(second, "aliPay", "{\"body\":\"b\"}");
        host.waitFor(() -> !paid.isEmpty());
        assertEquals(Arrays.asList("b ok {\"message\":\"支付成功\"}"), paid);
        host.bridge(second, "closeWindow");
        // Closing the already answered page adds nothing; closing the unanswered first page fails
        // order "a", so its failure arrives after "b"'s success.
        host.bridge(first, "closeWindow");
        assertEquals(Arrays.asList("b ok {\"message\":\"支付成功\"}", "a fail {\"message\":\"支付失败\"}"), paid);
        assertTrue(first.isDestroyed() && second.isDestroyed());
    }

    @Test
    public void rechargeWithoutAPayUrlFailsAtOnce() throws Exception {
        reinitWithout("transactionPageUrl", () -> SystemConfig.getInstance().getPayUrl() == null);
        Activity top = host.top();
        // Without a pay url no page opens: the top screen is unchanged and the failure message is
        // delivered at once.
        assertEquals(top, pay("c"));
        assertEquals(Arrays.asList("c fail 初始化失败，无法进行支付操作"), paid);
    }

    @Test
    public void exitPageEndsTheApp() throws Exception {
        host = Fresh.host();
        host.waitFor(() -> SystemConfig.getInstance().getExitUrl() != null);
        SynoDorSDK.exit(host.gameActivity());
        host.pump();
        Activity page = host.top();
        assertTrue(shows(page, PAGE + "exit"));
        // Opening the exit page ends nothing yet; only its exitGame call finishes the game and
        // kills the process.
        assertFalse(host.gameActivity().isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        host.bridge(page, "exitGame");
        assertTrue(host.gameActivity().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitWithoutAnExitUrlEndsTheAppAtOnceAndOnlyOnce() throws Exception {
        reinitWithout("exitPageUrl", () -> SystemConfig.getInstance().getExitUrl() == null);
        SynoDorSDK.exit(host.gameActivity());
        assertTrue(host.gameActivity().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The kill record is cleared so the next check sees only what happens when the game's
        // onDestroy runs during pump; the process must not be killed a second time.
        ShadowProcess.clearKilledProcesses();
        // The game's onDestroy asks again.
        host.pump();
        assertTrue(host.gameActivity().isDestroyed());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void webPageScreenFollowsItsOptionsAndBottomBar() throws Exception {
        host = Fresh.host();
        host.pump();
        // From the end: bottom bar, white, locked, portrait, (3 unused), title, loading, back key, auto close.
        Activity page = open(PAGE + "shop", "11110001101");
        WebView view = Host.webView(page);
        ShadowWebView web = shadowOf(view);
        assertEquals(PAGE + "shop", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_browser_bottom).getVisibility());
        assertEquals(Color.WHITE, web.getBackgroundColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_browser_title).getVisibility());
        web.getWebChromeClient().onReceivedTitle(view, "Shop");
        assertEquals("Shop", ((TextView) page.findViewById(R.id.tv_browser_title)).getText().toString());
        web.getWebViewClient().onPageStarted(view, PAGE + "shop", null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_loading).getVisibility());
        web.getWebViewClient().onPageFinished(view, PAGE + "shop");
        assertEquals(View.GONE, page.findViewById(R.id.rl_loading).getVisibility());

        // With a and b pushed after shop, back moves to a and forward returns to b; refresh
        // reloads once.
        web.pushEntryToHistory(PAGE + "a");
        web.pushEntryToHistory(PAGE + "b");
        click(page, R.id.img_back_arrow);
        assertEquals(PAGE + "a", view.getOriginalUrl());
        click(page, R.id.img_go_arrow);
        assertEquals(PAGE + "b", view.getOriginalUrl());
        click(page, R.id.img_refresh);
        assertEquals(1, web.getReloadInvocations());

        // A file input: the chooser's answer comes back through the activity result.
        final Uri[][] chosen = {null};
        // The chooser intent is returned from createIntent, and the page must start it and hand
        // the result for that intent back to the ValueCallback.
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
        web.getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[0];
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return chooser;
            }
        });
        Uri file = Uri.parse("content://files/1");
        // Delivering RESULT_OK for the chooser intent passes the picked uri to the callback as a
        // one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        click(page, R.id.img_back_game);
        host.pump();
        assertTrue(page.isDestroyed());
    }

    @Test
    public void optionStringPositionsAndTheOptionTakenFromTheUrl() throws Exception {
        host = Fresh.host();
        host.pump();
        // Title and transparency on, orientation free; the option comes in the url and is taken out.
        Activity page = open(PAGE + "shop?a=1&option=00010000010", null);
        WebView view = Host.webView(page);
        ShadowWebView web = shadowOf(view);
        // The option parameter is removed from the loaded url while the "?" and the other
        // parameters stay.
        assertEquals(PAGE + "shop?a=1", web.getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.rl_browser_bottom).getVisibility());
        assertEquals(Color.TRANSPARENT, web.getBackgroundColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_browser_title).getVisibility());
        web.getWebViewClient().onPageStarted(view, PAGE + "shop", null);
        assertEquals(View.GONE, page.findViewById(R.id.rl_loading).getVisibility());
        web.getWebChromeClient().onCloseWindow(view);
        host.pump();
        assertFalse(page.isFinishing());
        host.bridge(page, "closeWindow");
        assertTrue(page.isDestroyed());

        // Auto close alone, as the only option after "?".
        page = open(PAGE + "shop?option=10000000100", null);
        web = web(page);
        assertEquals(PAGE + "shop", web.getLastLoadedUrl());
        // "10000000100" read from the end: locked 1 with portrait 0 gives sensor landscape, and
        // auto close 1 makes onCloseWindow destroy the page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        web.getWebChromeClient().onCloseWindow(Host.webView(page));
        host.pump();
        assertTrue(page.isDestroyed());
        // The option first, before another parameter: the "?" stays.
        assertEquals(PAGE + "shop?b=2", web(open(PAGE + "shop?option=0&b=2", null)).getLastLoadedUrl());

        // One position only: bottom bar; transparency keeps its default, orientation is not touched.
        page = open(PAGE + "shop", "1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_browser_bottom).getVisibility());
        assertEquals(Color.TRANSPARENT, web(page).getBackgroundColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.getRequestedOrientation());

        // A tag with no stored page, as after the process was recreated: an empty page.
        DLIntent lost = new DLIntent("app.synodor.sdk.logiclibrary", WebViewActivity.class);
        lost.putExtra(WebViewActivity.BUNDLE_KEY_WEB_PAGE_TAG, "lost");
        DLPluginManager.getInstance().startPluginActivity(host.gameActivity(), lost);
        host.pump();
        assertNull(web(host.top()).getLastLoadedUrl());
    }

    @Test
    public void backKeyWalksTheHistoryThenFollowsCanGoBack() throws Exception {
        host = Fresh.host();
        host.pump();
        // With all options 0 the back key walks the history: the first press calls goBack once,
        // and the second press neither goes back again nor closes the page.
        Activity kept = open(PAGE + "shop", "00000000000");
        ShadowWebView web = web(kept);
        web.pushEntryToHistory(PAGE + "a");
        web.pushEntryToHistory(PAGE + "b");
        backKey(kept);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(kept.isFinishing());
        backKey(kept);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(kept.isFinishing());

        // With the back-key position set, the back key closes this page and leaves the earlier
        // page alone.
        Activity closed = open(PAGE + "shop", "01000000000");
        backKey(closed);
        assertTrue(closed.isDestroyed());
        assertFalse(kept.isFinishing());
    }

    @Test
    public void sensorRotationTurnsThePageAndBoundariesLeaveIt() throws Exception {
        host = Fresh.host();
        host.pump();
        Context app = RuntimeEnvironment.getApplication();
        // Auto-rotation is switched on in settings and an accelerometer is added before the page
        // opens, so the page can find the sensor and register for it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity page = open(PAGE + "shop", "000");
        // Readings (x, y) with the degrees they give and the orientation expected after each.
        float[][] readings = {{-9.8f, 0}, {-5, -5}, {0, -9.8f}, {5, -5}, {9.8f, 0}, {5, 5}, {0, 9.8f}, {-5, 5},
                {-1, 9.8f}};
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, // 90
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, // 135
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, // 180
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, // 225
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // 270
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // 315
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // 0
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // 45
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT}; // 6
        // Each reading is sent to the registered listeners, then pumped, and the requested
        // orientation is compared with the value listed for it; the index in the message names the
        // reading that failed.
        for (int i = 0; i < readings.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{readings[i][0], readings[i][1], 0}).build());
            host.pump();
            assertEquals("reading " + i, expected[i], page.getRequestedOrientation());
        }
        // Lying flat tells nothing.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        host.pump();
        // A reading lying flat (only z) leaves the orientation from the last reading, portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        host.bridge(page, "closeWindow");
        // Closing the page unregisters its sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
