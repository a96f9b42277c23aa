package com.synodor.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.game.GameActivity;
import com.example.game.Host;
import com.ryg.sdk.SynoDorConfig;
import com.ryg.sdk.SynoDorSDKListener;
import com.synodor.sdk.app.dlproxy.bridge.ServiceControler;
import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.synodor.sdk.app.floatwindow.personal.DisplayPersenter;
import com.synodor.sdk.app.permission.PermissionUtil;
import com.synodor.sdk.app.permission.SDKRequestPermissionActivity;
import com.synodor.sdk.app.splash.activity.SplashActivity;
import com.synodor.sdk.app.uitl.TimerUtil;
import com.synodor.sdk.app.webview.WebViewActivity;
import com.synodor.sdk.lib.common.base.TipsDialog;
import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.lib.common.network.GamecatSDKHttpHanlder;
import com.synodor.sdk.lib.common.util.PhoneUtils;
import com.synodor.sdk.lib.common.widget.DialogUtil;
import com.synodor.sdk.plugin.SynoDorSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import app.synodor.sdk.logiclibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Role sync and the online timer, setConfig, logout and the "2001" forced logout, network change,
 * the permission screen, and copy with the tips dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    /**
     * The page the online report opens once the game has been online for a minute.
     */
    private static final String NOTICE = "http://test.sdkservice.example/page/notice";
    private static final List<String> STORAGE = Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    /**
     * One refusal per entry of STORAGE, in the same order.
     */
    private static final int[] REFUSED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private Host host;

    @Before
    public void start() throws Exception {
        host = Fresh.host();
        // Each test starts once init has answered, which the login url being set shows.
        host.waitFor(() -> SystemConfig.getInstance().getLoginUrl() != null);
    }

    @After
    public void stop() {
        // TimerUtil is a singleton, so its timer is reset for the next test to start with none.
        TimerUtil.getInstance().resetTimer();
        host.stop();
    }

    /** Job 7: the role reaches the back end under the token, both log lines go up, the online report opens the notice. */
    @Test
    public void roleSyncLogsAndOnlineReportOpensNotice() throws Exception {
        logIn();
        SynoDorSDK.synRoleInfo(GameActivity.role());
        String role = JSON.toJSONString(GameActivity.role());
        // The start line is logged before the request, so once the success line is in, the start
        // line must already be there.
        host.waitFor(() -> host.server.logs().contains("1 安卓同步角色成功:" + role));
        assertTrue(host.server.logs().contains("1 安卓开始同步角色:" + role));
        // The back end keeps the role under token t1, which shows the logged-in token went with
        // the sync.
        JSONObject kept = JSON.parseObject(host.server.roles().get("t1"));
        assertEquals("r1 Hero S1 1 10", kept.getString("roleId") + " " + kept.getString("roleName") + " "
                + kept.getString("zoneName") + " " + kept.getString("zoneId") + " " + kept.getString("roleLevel"));

        // The game stops 59.8 s into the minute; started again, the timer reports after the rest of it.
        elapse(59_800);
        // The stop keeps the 59.8 s already used; the sync that follows restarts the timer with 60
        // 000 - 59 800 = 200 ms left, so the notice opens almost at once.
        SynoDorSDK.onStop(host.gameActivity());
        SynoDorSDK.synRoleInfo(GameActivity.role());
        host.waitFor(this::noticeOpen);
    }

    /** The timer waits a full minute, less what a stop carried over, and only once the game is entered. */
    @Test
    public void onlineTimerRunsOnlyInGameAndResumesTheMinute() throws Exception {
        logIn();
        // The first broadcast after init is skipped; the second asks the timer to start.
        network(true);
        network(true);
        // A network broadcast alone never starts the timer; only entering the game (the role sync)
        // does.
        assertFalse(timerOn());

        SynoDorSDK.synRoleInfo(GameActivity.role());
        // A fresh start waits the full 60 000 ms; the 1000 ms tolerance covers the clock moving
        // between scheduling and this read.
        assertEquals(60_000, firstDelay(), 1000);
        elapse(20_000);
        // Android stops the game: onStop and the app going to the back both stop the timer.
        host.game.pause().stop();
        assertFalse(timerOn());
        // Started again, the game's onStart resumes the rest of the minute.
        host.game.start().resume();
        assertTrue(timerOn());
        // 20 000 ms were used before the stop, so 60 000 - 20 000 = 40 000 ms remain.
        assertEquals(40_000, firstDelay(), 1000);

        SynoDorSDK.logout();
        // After logout, a network return no longer restarts the timer.
        network(true);
        assertFalse(timerOn());
    }

    /** Job 9: logout and a "2001" answer both end the session and tell the game. */
    @Test
    public void logoutAndServer2001EndTheSession() throws Exception {
        logIn();
        SynoDorSDK.synRoleInfo(GameActivity.role());
        host.waitFor(() -> !host.server.roles().isEmpty());
        assertNotNull(FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class));

        SynoDorSDK.logout();
        host.pump();
        // Logout leaves an empty token, not null.
        assertEquals("", Config.getToken());
        assertNull(FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class));
        assertNull(FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class));
        assertFalse(timerOn());
        assertEquals(1, GameActivity.EVENTS.stream().filter("onLogout"::equals).count());

        // Without a token the back end answers "2001": the sync fails and the game is logged out again.
        SynoDorSDK.synRoleInfo(GameActivity.role());
        // The sync starts the timer before the answer comes back; the "2001" answer then stops it
        // again.
        assertTrue(timerOn());
        host.waitFor(() -> host.server.logs().contains("1 安卓同步角色失败" + JSON.toJSONString(GameActivity.role()) + "not logged in"));
        assertEquals(2, GameActivity.EVENTS.stream().filter("onLogout"::equals).count());
        assertFalse(timerOn());
    }

    /** Only the string "2001" logs out; a numeric 2001 is an ordinary answer; a body that is no JSON fails. */
    @Test
    public void answerHandlerCodesAndMalformedBody() {
        List<String> got = new ArrayList<>();
        // The handler is built directly so answer bodies can be fed to it without the back end;
        // the url plays no part in the checks.
        GamecatSDKHttpHanlder handler = new GamecatSDKHttpHanlder(new SynoDorSDKListener() {
            @Override
            public void onSuccess(org.json.JSONObject json) {
                got.add("ok " + json.opt("code"));
            }

            @Override
            public void onFail(String msg) {
                got.add("fail " + msg);
            }
        }, "http://test.sdkservice.example/sdk/prevent/toast/id");
        // A token is stored first so that clearing it can be seen.
        Config.saveToken("t1");
        // A numeric 2001 leaves the token and reaches onSuccess as an ordinary answer.
        handler.onResponse("{\"code\":2001}", 0);
        assertEquals("t1", Config.getToken());
        // Only the string "2001" clears the token, calls onFail and logs the game out.
        handler.onResponse("{\"code\":\"2001\",\"message\":\"\"}", 0);
        assertEquals("", Config.getToken());
        // A body that is not JSON goes to onFail with the parse-error message.
        handler.onResponse("<html>", 0);
        assertEquals(Arrays.asList("ok 2001", "fail 用户未登陆", "fail 数据解析出错"), got);
        // One onLogout in all: the numeric 2001 and the bad body log nobody out.
        assertEquals(1, GameActivity.EVENTS.stream().filter("onLogout"::equals).count());
    }

    /**
     * Job 15: the first broadcast after init is skipped; then no network stops the timer and shows the
     * personal centre's offline view, any other network reloads the page and restarts the timer.
     */
    @Test
    public void networkChangeDrivesPageTimerAndOfflineView() throws Exception {
        // Moving past the 3000 ms splash puts the front page on top.
        host.advance(3000);
        WebView front = Host.webView(host.top());
        network(true);
        // The first broadcast after init is skipped, so nothing reloads.
        assertEquals(0, shadowOf(front).getReloadInvocations());
        network(false);
        assertEquals(0, shadowOf(front).getReloadInvocations());
        network(true);
        // Only a return to a network reloads the page; going offline alone does not.
        assertEquals(1, shadowOf(front).getReloadInvocations());

        logIn();
        SynoDorSDK.synRoleInfo(GameActivity.role());
        View ball = FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap, which opens the personal centre.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        host.pump();
        View centre = FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView();
        assertTrue(centre.isAttachedToWindow());
        View offline = centre.findViewById(R.id.ll_unknown);

        // 200 ms of the minute are left, so the timer started again on reconnect reports almost at
        // once and the notice opens.
        elapse(59_800);
        network(false);
        assertFalse(timerOn());
        assertEquals(View.VISIBLE, offline.getVisibility());
        network(true);
        assertEquals(View.GONE, offline.getVisibility());
        host.waitFor(this::noticeOpen);
    }

    /** Job 8: setConfig drops the cache and inits with the new app; a network change retries the failed init. */
    @Test
    public void setConfigInitsAgainAndNetworkRetriesFailedInit() throws Exception {
        logIn();
        assertEquals("t1", Config.getToken());
        SynoDorConfig config = GameActivity.config();
        config.setAppId("10002");
        config.setAppKey("test-app-key-10002");
        SynoDorSDK.setConfig(config);
        host.pump();
        // setConfig drops the token at once, before the new init is answered.
        assertEquals("", Config.getToken());
        assertEquals("10002", Config.getAppId());
        // The new init shows the splash again.
        assertTrue(host.top() instanceof SplashActivity);
        host.waitFor(() -> "unknown appId".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ServiceControler.getInstance().getInitStatus());

        host.server.data().getJSONObject("apps").put("10002", "test-app-key-10002");
        // The first broadcast after an init may be the skipped one.
        network(true);
        network(true);
        host.waitFor(() -> ServiceControler.getInstance().getInitStatus());
    }

    /**
     * Job 16: refused storage gets the default tip, whose button asks again, or opens the app's settings
     * once storage is refused for good.
     */
    @Test
    public void permissionScreenAsksAgainOrOpensSettings() throws Exception {
        // Empty tips select the default text shown below.
        PermissionUtil.applyPermission(host.gameActivity(), STORAGE, "", false);
        host.pump();
        Activity screen = host.top();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(STORAGE.toArray(), asked.requestedPermissions);

        // With a rationale to show, the refusal is not final, so the tip's button asks again.
        rationale(true);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, REFUSED);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了更好的游戏体验，建议您授予【存储】权限噢~", shadowOf(tip).getMessage().toString());
        tip.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.pump();
        Activity again = host.top();
        // Asking again finishes this screen and opens a new one that asks for the same
        // permissions.
        assertTrue(screen.isFinishing());
        assertNotSame(screen, again);
        assertArrayEquals(STORAGE.toArray(), shadowOf(again).getLastRequestedPermission().requestedPermissions);

        // No rationale after a refusal means storage is refused for good, so the button opens the
        // app's settings instead.
        rationale(false);
        again.onRequestPermissionsResult(1, asked.requestedPermissions, REFUSED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for the game's own package.
        assertEquals("package:" + host.gameActivity().getPackageName(), settings.getDataString());
        assertTrue(again.isFinishing());
    }

    /**
     * Nothing to ask closes the screen; granted storage closes it without a tip; a given tip replaces
     * the default text, and "ignore" closes.
     */
    @Test
    public void permissionScreenRules() throws Exception {
        PermissionUtil.applyPermission(host.gameActivity(), Collections.<String>emptyList(), "", false);
        host.pump();
        // With nothing to ask, the permission screen does not stay on top.
        assertFalse(host.top() instanceof SDKRequestPermissionActivity);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = openPermissionScreen("Storage keeps your saves.");
        // 0 is PackageManager.PERMISSION_GRANTED, so every permission counts as granted.
        screen.onRequestPermissionsResult(1, STORAGE.toArray(new String[0]), new int[]{0, 0});
        assertTrue(screen.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lets the previous screen finish before a new one opens.
        host.pump();
        screen = openPermissionScreen("Storage keeps your saves.");
        screen.onRequestPermissionsResult(1, STORAGE.toArray(new String[0]), REFUSED);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage keeps your saves.", shadowOf(tip).getMessage().toString());
        // The positive button is "ignore": it closes both the tip and the screen.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(tip.isShowing());
    }

    /** Job 17: copied text goes to the clipboard with a tip closing after 2 s or on a tap; empty text does nothing. */
    @Test
    public void copyToClipboardShowsTip() {
        Activity game = host.gameActivity();
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        Dialog before = ShadowDialog.getLatestDialog();
        PhoneUtils.copyTextToBoard(game, "");
        // Empty text opens no dialog and leaves the clipboard without a clip.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(clip.hasPrimaryClip());

        PhoneUtils.copyTextToBoard(game, "invite-123");
        assertEquals("invite-123", clip.getText().toString());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof DialogUtil && tip.isShowing());
        assertEquals("复制成功", ((TextView) tip.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(R.drawable.synodor_succeed_tips_icon, icon(tip));
        // 1900 ms and then 100 ms bracket the 2000 ms the tip stays open.
        host.advance(1900);
        assertTrue(tip.isShowing());
        host.advance(100);
        assertFalse(tip.isShowing());

        TipsDialog.getInstance().showDialog(game, TipsDialog.TIPS_FAIL, "failed");
        tip = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.synodor_fail_tips_icon, icon(tip));
        // A tap on the container closes the tip before its 2 s are up.
        tip.findViewById(R.id.id_rl_container).performClick();
        assertFalse(tip.isShowing());
    }

    private void logIn() throws Exception {
        host.logIn("{\"uid\":\"u1\",\"openId\":\"o1\",\"token\":\"t1\",\"userBaseInfo\":{\"platAccount\":\"player1\"}}");
    }

    /** Puts the device on Wi-Fi or off any network and broadcasts the change to the game. */
    private void network(boolean wifi) {
        Host.online(wifi);
        host.gameActivity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.pump();
    }

    private boolean noticeOpen() {
        return host.top() instanceof WebViewActivity
                && NOTICE.equals(shadowOf(Host.webView(host.top())).getLastLoadedUrl());
    }

    private Activity openPermissionScreen(String tips) {
        PermissionUtil.applyPermission(host.gameActivity(), STORAGE, tips, false);
        host.pump();
        return host.top();
    }

    private static void rationale(boolean show) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, show);
    }

    private static int icon(Dialog tip) {
        // The drawable's resource id tells the success icon from the failure icon.
        return shadowOf(((ImageView) tip.findViewById(R.id.img_tips_icon)).getDrawable()).getCreatedFromResId();
    }

    // TimerUtil counts the minute with System.currentTimeMillis on a java.util.Timer thread, which
    // no test can wait for: these read and move its clock.

    /** Moves the timer's last start back, as if that much of the online minute had passed. */
    private static void elapse(long millis) {
        // With currentTime set that far back, the timer counts the time as already used: 59 800
        // leaves 200 ms of the minute.
        ReflectionHelpers.setField(TimerUtil.getInstance(), "currentTime", System.currentTimeMillis() - millis);
    }

    private static boolean timerOn() {
        // A null mTimer means the timer is stopped.
        return ReflectionHelpers.getField(TimerUtil.getInstance(), "mTimer") != null;
    }

    /** The delay before the first report (a fixed-delay task's scheduled time is its first run less the period). */
    private static long firstDelay() {
        TimerTask task = ReflectionHelpers.getField(TimerUtil.getInstance(), "mTimerTask");
        long started = ReflectionHelpers.getField(TimerUtil.getInstance(), "currentTime");
        // Adding 60 000 back assumes the task's period is the 60 000 ms minute.
        return task.scheduledExecutionTime() + 60_000 - started;
    }
}
