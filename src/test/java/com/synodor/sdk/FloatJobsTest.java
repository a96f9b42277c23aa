/*
 * Drives the floating window end to end through the example host under Robolectric. Each test logs
 * in through login, which resets the singletons, adds an accelerometer, records the screen size
 * and waits for the config. The tests then feed the ball view touches, accelerometer readings and
 * broadcasts, and read the results back through FloatWindowManager's presenters and the host's top
 * activity. Every helper that injects an event pumps the host afterwards, so its effects are in
 * place before the next assertion; stop ends the host after each test.
 */
package com.synodor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.game.Host;
import com.ryg.sdk.RoleParams;
import com.ryg.utils.AppCacheSharedPreferences;
import com.ryg.utils.NavigationBarUtil;
import com.synodor.sdk.app.floatwindow.bottomview.RemovePersenter;
import com.synodor.sdk.app.floatwindow.hidebox.DialogActivity;
import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoView;
import com.synodor.sdk.app.floatwindow.personal.DisplayPersenter;
import com.synodor.sdk.app.floatwindow.personal.PersonalView;
import com.synodor.sdk.app.personal.interf.GCActivityResult;
import com.synodor.sdk.app.uitl.TimerUtil;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.lib.common.util.PxUtil;
import com.synodor.sdk.plugin.SynoDorSDK;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.synodor.sdk.logiclibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-13: the floating ball, the personal centre, the hide-box dialog and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {
    /**
     * The closing brace is left off, so login can add extra fields such as MESSAGE before it
     * closes the object.
     */
    private static final String USER = "{\"uid\":\"u1\",\"openId\":\"o1\",\"token\":\"t1\","
            + "\"userBaseInfo\":{\"platAccount\":\"player1\"}";
    private static final String GIFT = "http://test.sdkservice.example/page/gift";
    /**
     * Starts with a comma because it follows the user's last field; it gives the ball a message
     * whose page is GIFT.
     */
    private static final String MESSAGE = ",\"floatShowMsg\":{\"text\":\"New gift\",\"url\":\"" + GIFT + "\"}";
    private Host host;
    /**
     * Set in login; flip sends its readings through this manager's shadow.
     */
    private SensorManager sensors;
    /**
     * Screen size in pixels, read once at login; the drag targets below are fractions of it.
     */
    private int width;
    private int height;

    @After
    public void stop() throws Exception {
        // Null when the test failed before Fresh.host returned, for example if the reset threw.
        if (host != null) {
            host.stop();
        }
    }

    /** Starts the game on a phone with an accelerometer and logs in as ExampleRun does. */
    private void login(String userExtra) throws Exception {
        host = Fresh.host();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // flip finds this sensor again through getDefaultSensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // Android hands a new connectivity receiver the sticky broadcast at once; init skips it.
        networkChanged();
        // Login is tried only once init has filled the login URL.
        host.waitFor(() -> SystemConfig.getInstance().getLoginUrl() != null);
        // With an empty userExtra this is the plain user object; with MESSAGE, floatShowMsg sits
        // beside userBaseInfo before the closing brace.
        host.logIn(USER + userExtra + "}");
    }

    private void networkChanged() {
        // Sent to the whole application, so the connectivity receiver runs as it would on a real
        // network change; the pump lets it finish.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.pump();
    }

    private MiaoPersenter miao() {
        // Looked up again on each call because Fresh.reset replaces the manager and teardown drops
        // the presenter.
        return FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class);
    }

    private MiaoView ball() {
        return miao().getView();
    }

    private PersonalView personal() {
        return FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView();
    }

    private View removeIcon() {
        // iv_del is the delete icon of the remove area; the tests expect it enabled only while the
        // ball is over the drop zone.
        return FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).getView().findViewById(R.id.iv_del);
    }

    private static boolean shown(View view) {
        // Being attached is not enough: a pause or the home key leaves the ball attached but GONE.
        return view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE;
    }

    /** A touch on the ball at screen point (x, y). */
    private void touch(int action, int x, int y) {
        // Both times and the meta state are 0. The ball's corner lands exactly on the dragged
        // point, as the asserts after drag show, so x and y act as screen positions.
        ball().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        host.pump();
    }

    /** Puts a finger on the ball where it is and drags its corner to (x, y). */
    private void drag(int x, int y) {
        // The down lands on the ball's current corner, so the move that follows starts from there;
        // a down also undocks the ball.
        touch(MotionEvent.ACTION_DOWN, miao().getX(), miao().getY());
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    private void click() {
        // dispatchTouchEvent reaches the ball with no hit test, so any point works; a down and an
        // up with no move between them count as a tap.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
    }

    /** Drags the ball into the middle of the bottom drop zone and lets go. */
    private void dropOnRemoveArea() {
        // On a 480x800 screen, for example, the corner goes to (240, 720), below the zone's top
        // edge at 640 and right of its left edge at 192.
        drag(width / 2, height * 9 / 10);
        touch(MotionEvent.ACTION_UP, width / 2, height * 9 / 10);
    }

    /** The accelerometer reads z: face up about +9.8, face down about -9.8. */
    private void flip(float z) {
        // Only z varies. The shadow delivers the event only to listeners registered at that
        // moment, so a flip while the game is paused reaches nothing.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, z}).build());
        host.pump();
    }

    private int imageRes(Activity screen, int id) {
        // Reads which drawable resource the ImageView was given, through Robolectric's drawable
        // shadow, so the checked and unchecked boxes can be told apart.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ballShowsPlaysTheMessageDocksDragsAndDropsIntoTheHideBox() throws Exception {
        login(MESSAGE);
        assertTrue(shown(ball()));
        assertEquals(0, miao().getX());
        // The start position is the left edge at a fifth of the height; for example, 800 px high
        // gives y = 160.
        assertEquals((int) (0.2 * height), miao().getY());
        // Robolectric's choreographer plays animations out while the looper runs: the message
        // has opened and closed again, leaving the ball an icon wide (plus 10 dp).
        assertEquals("New gift", ((TextView) ball().findViewById(R.id.tv_warring_message)).getText().toString());
        assertEquals(View.GONE, ball().findViewById(R.id.rl_warring_message).getVisibility());
        int iconWidth = ball().findViewById(R.id.id_image_gc_icon).getWidth();
        assertEquals(iconWidth + PxUtil.convertDIP2PX(ball().getContext(), 10),
                ball().findViewById(R.id.rl_content).getLayoutParams().width);
        assertEquals(0, ball().getScrollX());
        // Right after login the ball is not docked yet; 600 ms later it has slid half its width
        // off the left edge, which shows as a positive scroll.
        host.advance(600);
        assertEquals("docked half off the left edge", ball().getWidth() / 2, ball().getScrollX());

        // Dragging undocks the ball (scroll back to 0) and moves its corner exactly to the finger.
        drag(width / 2, height / 2);
        assertEquals(0, ball().getScrollX());
        assertEquals(width / 2, miao().getX());
        assertEquals(height / 2, miao().getY());
        // The remove area appears once dragging starts and stays disabled until the ball enters
        // the drop zone.
        assertTrue(removeIcon().isAttachedToWindow());
        assertFalse(removeIcon().isEnabled());
        touch(MotionEvent.ACTION_MOVE, width / 2, height * 9 / 10);
        assertTrue("drop zone lights the delete icon", removeIcon().isEnabled());
        touch(MotionEvent.ACTION_UP, width / 2, height * 9 / 10);

        // Dropping in the zone removes both the ball and the remove area and puts the ball back at
        // its start position for when it returns. The hide-box opens with its no-disturb row
        // shown, since ishint has never been stored.
        assertFalse(removeIcon().isAttachedToWindow());
        assertFalse(ball().isAttachedToWindow());
        assertEquals(0, miao().getX());
        assertEquals((int) (0.2 * height), miao().getY());
        assertTrue(host.top() instanceof DialogActivity);
        assertTrue(host.top().findViewById(R.id.id_ll_no_disturb).isShown());
    }

    @Test
    public void releaseSnapsToTheNearerSideAndDocks() throws Exception {
        login("");
        host.advance(600);
        assertEquals("no message: docked at once", ball().getWidth() / 2, ball().getScrollX());
        // The x at which the ball's centre sits on the screen's centre line; for example, 480 wide
        // with a 100 px ball gives 190.
        int middle = (width - ball().getWidth()) / 2;
        drag(middle, 100);
        touch(MotionEvent.ACTION_UP, middle, 100);
        // A centre exactly on the midline counts as left; one pixel further, in the next drag,
        // snaps right.
        assertEquals("centre on the middle goes left", 0, miao().getX());
        host.advance(600);
        assertEquals(ball().getWidth() / 2, ball().getScrollX());

        drag(middle + 1, 100);
        touch(MotionEvent.ACTION_UP, middle + 1, 100);
        // Snapping right puts the corner one ball width from the right edge. It stays undocked
        // until the 600 ms pass, and docking on the right shows as a negative scroll of half the
        // width.
        assertEquals(width - ball().getWidth(), miao().getX());
        assertEquals(0, ball().getScrollX());
        host.advance(600);
        assertEquals("docked half off the right edge", -ball().getWidth() / 2, ball().getScrollX());
        View icon = ball().findViewById(R.id.id_image_gc_icon);
        // Docked on the right, the icon is turned 90 degrees; a release at the edge is not a drop,
        // so no hide-box opens.
        assertEquals(90f, icon.getRotation(), 0f);
        assertFalse(host.top() instanceof DialogActivity);
        // Only a down is sent: undocking happens on touch, before any move.
        touch(MotionEvent.ACTION_DOWN, miao().getX(), miao().getY());
        assertEquals("a touch undocks it", 0f, icon.getRotation(), 0f);
        assertEquals(0, ball().getScrollX());
    }

    @Test
    public void ballDockedRightBesideANavigationBarDocksAtTheSamePlaceEachTime() throws Exception {
        login("");
        int bar = NavigationBarUtil.getNavBarHeight(host.gameActivity());
        // The display's real width is made larger than the usable width by the bar's height, so
        // the two differ by exactly the bar.
        shadowOf(host.gameActivity().getWindowManager().getDefaultDisplay()).setRealWidth(width + bar);
        drag(width, 100);
        touch(MotionEvent.ACTION_UP, width, 100);
        host.advance(600);
        // Right edge, less the ball width, plus the half ball hidden when docked, less the bar;
        // for example, width 800, ball 100 and bar 48 give 700 + 50 - 48 = 702.
        int docked = width - ball().getWidth() + ball().getWidth() / 2 - bar;
        assertEquals(docked, miao().getX());
        // Home hides the ball; a flip shows it again and it docks once more, from where it is.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        host.pump();
        flip(-9.8f);
        assertTrue(shown(ball()));
        host.advance(600);
        // Docking again from the docked spot must not take off the bar a second time.
        assertEquals(docked, miao().getX());
    }

    @Test
    public void dropZoneIsTheBottomMiddleFifth() throws Exception {
        login("");
        // For example, on 480x800 left is 192 and top is 640. The zone starts strictly past both,
        // which the three moves below check, putting one coordinate on the edge at a time.
        int left = (width - width / 5) / 2;
        int top = height / 5 * 4;
        drag(left, top + 1);
        assertTrue(removeIcon().isAttachedToWindow());
        assertFalse(removeIcon().isEnabled());
        touch(MotionEvent.ACTION_MOVE, left + 1, top);
        assertFalse(removeIcon().isEnabled());
        touch(MotionEvent.ACTION_MOVE, left + 1, top + 1);
        assertTrue(removeIcon().isEnabled());
        // The corner is 100 px plus a ball width short of the right edge; there the whole remove
        // area goes away instead of only being disabled.
        touch(MotionEvent.ACTION_MOVE, width - 100 - ball().getWidth(), top + 1);
        assertFalse("too near the edge: no remove area", removeIcon().isAttachedToWindow());
        touch(MotionEvent.ACTION_MOVE, left, top + 1);
        // The release is exactly on the zone's left edge, which is outside it, so the ball stays
        // and no dialog opens.
        touch(MotionEvent.ACTION_UP, left, top + 1);
        assertTrue("released outside the zone", shown(ball()));
        assertNull(host.top());
    }

    @Test
    public void hideBoxRowTogglesCancelBringsBackBallConfirmStoresIshint() throws Exception {
        login("");
        dropOnRemoveArea();
        Activity dialog = host.top();
        // The no-disturb row starts unchecked, and each click on it flips the box.
        assertEquals(R.drawable.synodor_float_window_dialog_unchecked_box, imageRes(dialog, R.id.id_imageview_no_disturb));
        dialog.findViewById(R.id.id_ll_no_disturb).performClick();
        assertEquals(R.drawable.synodor_float_window_dialog_checked_box, imageRes(dialog, R.id.id_imageview_no_disturb));
        dialog.findViewById(R.id.id_ll_no_disturb).performClick();
        assertEquals(R.drawable.synodor_float_window_dialog_unchecked_box, imageRes(dialog, R.id.id_imageview_no_disturb));
        // Cancel finishes the dialog and shows the ball again.
        dialog.findViewById(R.id.id_text_view_cancel_button).performClick();
        host.pump();
        assertTrue(dialog.isFinishing());
        assertTrue(shown(ball()));

        dropOnRemoveArea();
        dialog = host.top();
        // Checked and then confirmed: the ball stays hidden, and ishint is read back with true as
        // the default, so a missing key would fail the assert below.
        dialog.findViewById(R.id.id_ll_no_disturb).performClick();
        dialog.findViewById(R.id.id_text_view_confirm_button).performClick();
        host.pump();
        assertTrue(dialog.isFinishing());
        assertFalse(ball().isAttachedToWindow());
        assertFalse(AppCacheSharedPreferences.getCacheBoolean("ishint", true));

        // A face-down flip brings the hidden ball back; with ishint false, the next drop hides it
        // at once with no dialog.
        flip(-9.8f);
        assertTrue(shown(ball()));
        dropOnRemoveArea();
        assertFalse("ishint false: no hide-box", ball().isAttachedToWindow());
        assertNull(host.top());
    }

    @Test
    public void hideBoxComesByDefaultAndUncheckedConfirmStoresNothing() throws Exception {
        login("");
        dropOnRemoveArea();
        host.top().findViewById(R.id.id_text_view_confirm_button).performClick();
        host.pump();
        // Confirming with the box unchecked writes no ishint key at all, so the dialog still comes
        // on the next drop.
        assertFalse(AppCacheSharedPreferences.getAllData().containsKey("ishint"));
        flip(-9.8f);
        dropOnRemoveArea();
        assertTrue(host.top() instanceof DialogActivity);
    }

    @Test
    public void flipFaceDownTogglesTheBallAtMostOnceInTwoSeconds() throws Exception {
        login("");
        flip(9.8f);
        assertTrue("face up does nothing", shown(ball()));
        flip(-9.8f);
        // Time of the hide; the ball may come back only two seconds or more later.
        long hidden = System.currentTimeMillis();
        assertFalse(ball().isAttachedToWindow());
        flip(-9.8f);
        assertFalse("second flip at once is ignored", ball().isAttachedToWindow());
        // The condition itself sends a flip, so each check of it is a new attempt, until one of
        // them is accepted.
        host.waitFor(() -> {
            flip(-9.8f);
            return shown(ball());
        });
        assertTrue(System.currentTimeMillis() - hidden >= 2000);
    }

    @Test
    public void personalCentreOpensFromTheBallWalksBackAndCloses() throws Exception {
        login(MESSAGE);
        click();
        assertTrue(shown(personal()));
        // Opening loads the personal URL from SystemConfig and removes the ball while the centre
        // shows.
        WebView web = Host.webView(personal());
        assertEquals(SystemConfig.getInstance().getPersonUrl(), shadowOf(web).getLastLoadedUrl());
        assertFalse(ball().isAttachedToWindow());

        // Two history entries let the first Back go back inside the page instead of closing it.
        shadowOf(web).pushEntryToHistory("http://test.sdkservice.example/page/protal");
        shadowOf(web).pushEntryToHistory("http://test.sdkservice.example/page/protal/orders");
        personal().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(shown(personal()));
        personal().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With no history left, Back closes the centre; 300 ms lets the end animation run, which
        // leaves the view shifted down by its own height.
        host.advance(300);
        assertFalse(personal().isAttachedToWindow());
        assertEquals("end animation slid it down", personal().getHeight(), personal().getTranslationY(), 0f);
        assertTrue(shown(ball()));

        click();
        assertTrue(shown(personal()));
        // A closeWindow call from the page closes the centre the same way Back does.
        host.bridge(personal(), "closeWindow");
        host.advance(300);
        assertFalse(personal().isAttachedToWindow());
        assertTrue(shown(ball()));

        click();
        View offline = personal().findViewById(R.id.ll_unknown);
        assertEquals(View.GONE, offline.getVisibility());
        // The offline panel ll_unknown follows the network state once networkChanged has told the
        // SDK about it.
        Host.online(false);
        networkChanged();
        assertEquals(View.VISIBLE, offline.getVisibility());
        Host.online(true);
        networkChanged();
        assertEquals(View.GONE, offline.getVisibility());

        personal().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.advance(300);
        // Tapping the message strip opens the centre on the message's own URL, GIFT, instead of
        // the personal URL.
        ball().findViewById(R.id.rl_warring_message).performClick();
        host.pump();
        assertTrue(shown(personal()));
        assertEquals("the message opens its own page", GIFT, shadowOf(Host.webView(personal())).getLastLoadedUrl());
        assertFalse(ball().isAttachedToWindow());
    }

    @Test
    public void flipDoesNothingWhileThePersonalCentreShows() throws Exception {
        login("");
        click();
        // Face down while the centre is open neither brings the ball back nor hides the centre.
        flip(-9.8f);
        assertFalse(ball().isAttachedToWindow());
        assertTrue(shown(personal()));
    }

    @Test
    public void lifecycleReachesSensorBallTimerWebPageAndService() throws Exception {
        login("");
        // A pause keeps the ball attached but GONE and takes the sensor listener away.
        host.game.pause();
        assertTrue(ball().isAttachedToWindow());
        assertEquals(View.GONE, ball().getVisibility());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        flip(-9.8f); // goes nowhere while the game is paused
        host.game.resume();
        assertTrue(shown(ball()));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        host.pump();
        assertEquals(View.GONE, ball().getVisibility());
        // After Home, a pause and a resume show the ball again. The resume also registers the
        // sensor again, which is why the flip below reaches it and hides the ball.
        host.game.pause().resume();
        assertTrue(shown(ball()));
        flip(-9.8f);
        assertFalse("sensor back with the game, the paused flip never came", ball().isAttachedToWindow());

        RoleParams role = new RoleParams();
        role.setRoleId("r1");
        // Syncing a role starts the timer and onStop stops it; both are read through the private
        // hasRun field.
        SynoDorSDK.synRoleInfo(role);
        assertTrue(ReflectionHelpers.<Boolean>getField(TimerUtil.getInstance(), "hasRun"));
        SynoDorSDK.onStop(host.gameActivity());
        assertFalse(ReflectionHelpers.<Boolean>getField(TimerUtil.getInstance(), "hasRun"));

        // A file chosen for a page of the personal centre reaches that page.
        host.waitFor(() -> {
            flip(-9.8f);
            return shown(ball());
        });
        click();
        // One-element holder, so the lambda can store the Uris the callback receives.
        Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = shadowOf(Host.webView(personal())).getWebChromeClient();
        chrome.onShowFileChooser(Host.webView(personal()), uris -> chosen[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
                });
        // The request the chooser started from the game activity is answered with RESULT_OK and
        // one content Uri, which must arrive unchanged as a one-element array.
        Intent request = shadowOf(host.gameActivity()).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/1");
        shadowOf(host.gameActivity()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // Taking the game down to destroy ends the app. The asserts below check that the
        // connectivity receiver, the service, the ball's presenter, the sensor listener and the
        // views waiting for results are all gone.
        host.game.pause().stop().destroy();
        host.pump();
        assertTrue("app ended", host.gameActivity().isFinishing());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertTrue(host.services.isEmpty());
        assertNull(FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertTrue("no view is left for results", ReflectionHelpers.<List<?>>getField(
                GCActivityResult.getInstance(), "gcActivityResults").isEmpty());
    }

    @Test
    public void recycleStopsTheServiceOnly() throws Exception {
        login("");
        // Held in a local, so the same view is checked after recycle.
        MiaoView ball = ball();
        // recycle stops the service and removes the ball, while the game activity and the
        // connectivity receiver stay.
        SynoDorSDK.recycle(host.gameActivity());
        host.pump();
        assertTrue(host.services.isEmpty());
        assertFalse(ball.isAttachedToWindow());
        assertFalse(host.gameActivity().isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void hostPauseHidesOnlyABallTheUserLeftShowing() throws Exception {
        login("");
        dropOnRemoveArea();
        // The game is paused while the dialog shows; confirming hides the ball for good, so resume
        // must not bring it back.
        host.game.pause();
        host.top().findViewById(R.id.id_text_view_confirm_button).performClick();
        host.pump();
        host.game.resume();
        assertFalse("the user hid it", ball().isAttachedToWindow());

        flip(-9.8f);
        dropOnRemoveArea();
        host.game.pause();
        // A cancel during the pause brings the ball back but keeps it GONE until the game resumes.
        host.top().findViewById(R.id.id_text_view_cancel_button).performClick();
        host.pump();
        assertTrue(ball().isAttachedToWindow());
        assertEquals("shown while the game is paused: waits", View.GONE, ball().getVisibility());
        host.game.resume();
        assertTrue(shown(ball()));
    }
}
