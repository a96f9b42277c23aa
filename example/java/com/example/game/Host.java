package com.example.game;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.SdkBackendServer;
import com.ryg.sdk.SynoDorManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part under Robolectric, which launches nothing by itself: it starts the
 * activities and services the plug-in asks for, ends the ones it finishes or stops, and runs the
 * main looper while the back-end stand-in answers.
 */
public class Host {
    public final SdkBackendServer server;
    public ActivityController<GameActivity> game;
    /**
     * Kept in opening order; top() takes the last.
     */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Keyed by class name, so a second start of a running service only calls onStartCommand again,
     * as Android does.
     */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private Host(SdkBackendServer server) {
        this.server = server;
    }

    /** Starts the back end, points the HTTP proxy settings at it and creates the game. */
    public static Host start() throws Exception {
        Host host = new Host(SdkBackendServer.start());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.server.port()));
        GameActivity.EVENTS.clear();
        // Set before the game is created, so anything checking the network during init finds
        // Wi-Fi.
        online(true);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        host.game = Robolectric.buildActivity(GameActivity.class).setup();
        return host;
    }

    /** Puts the device on Wi-Fi, or takes it off any network. */
    public static void online(boolean wifi) {
        // A null active network info means no network at all.
        NetworkInfo info = null;
        if (wifi) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // So getTypeName() reports "WIFI" as well as the type constant.
            ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        }
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    public void stop() {
        server.stop();
    }

    public GameActivity gameActivity() {
        return game.get();
    }

    /** Runs the main looper and launches or ends what was asked for until nothing is left. */
    @SuppressWarnings("unchecked")
    public void pump() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean busy = true;
        // Repeats until a whole pass finds nothing to do, because each launch or teardown can post
        // work or start more screens.
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            // Robolectric hands the newest start over first; Android shows them oldest first.
            List<Intent> started = new ArrayList<>();
            Intent intent;
            while ((intent = app.getNextStartedActivity()) != null) {
                started.add(0, intent);
            }
            for (Intent start : started) {
                busy = true;
                // Null for a class not on the classpath, such as another app's activity.
                Class<? extends Activity> cls = (Class<? extends Activity>) load(start);
                if (cls == null) {
                    System.out.println("started outside the app: " + start);
                    continue;
                }
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, start).setup();
                screens.add(screen);
                WebView web = webView(screen.get());
                System.out.println("opened: " + cls.getSimpleName() + (web == null ? "" : " " + shadowOf(web).getLastLoadedUrl()));
            }
            while ((intent = app.getNextStartedService()) != null) {
                busy = true;
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    System.out.println("service started: " + name);
                    // Created only on the first start; startCommand always passes startId 1.
                    services.put(name, Robolectric.buildService((Class<? extends Service>) load(intent), intent).create());
                }
                services.get(name).startCommand(0, 1);
            }
            while ((intent = app.getNextStoppedService()) != null) {
                // Stops of services never started here are ignored and don't count as work.
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    busy = true;
                    System.out.println("service stopped: " + intent.getComponent().getClassName());
                    service.destroy();
                }
            }
            // Iterates over a copy because finished screens are removed inside the loop.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    busy = true;
                    screens.remove(screen);
                    screen.pause().stop().destroy();
                }
            }
            // The isDestroyed check matters: isFinishing stays true after destroy, so without it
            // busy would never clear.
            if (game != null && game.get().isFinishing() && !game.get().isDestroyed()) {
                busy = true;
                game.pause().stop().destroy();
            }
        }
    }

    /** Pumps until the condition holds, giving the back end up to ten seconds. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 10000 ms, because the back end answers on real threads, not on
        // the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        pump();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            pump();
        }
    }

    /** Lets time pass on the main looper (delayed posts, animations), then pumps. */
    public void advance(long millis) {
        // Advances the paused looper's clock, running every post due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        pump();
    }

    /** Lets the splash close, ends the front page, then logs in on the login page as the user. */
    public void logIn(String userJson) throws Exception {
        // 3000 ms is taken as long enough for the splash's delayed close; the front page is then
        // on top.
        advance(3000);
        bridge(top(), "systemInit");
        SynoDorManager.getInstance().login(game.get());
        pump();
        // After the pump above, top() is the login page that login() opened.
        bridge(top(), "loginSuccess", userJson);
    }

    /** The newest plug-in screen still open, or null. */
    public Activity top() {
        // A null return makes bridge(Activity, ...) fail with a NullPointerException.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Calls a method of the page bridge "synodor" the way the page's script would. */
    public Object bridge(View root, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView(root)).getJavascriptInterface("synodor");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // Only methods whose parameters are all Strings, as many as args, can be found.
        Method m = bridge.getClass().getMethod(method, types);
        // The bridge class is private to BaseWebView, so even its public methods need
        // setAccessible.
        m.setAccessible(true);
        // Called on the test thread; the bridge posts to the main looper, and the pump below runs
        // that.
        Object result = m.invoke(bridge, (Object[]) args);
        pump();
        return result;
    }

    public Object bridge(Activity screen, String method, String... args) throws Exception {
        return bridge(screen.getWindow().getDecorView(), method, args);
    }

    public static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    public static WebView webView(View view) {
        // Depth-first; the first WebView found wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Class<?> load(Intent intent) {
        try {
            // An intent with no component throws here, and the catch turns that into null as well.
            return Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            return null;
        }
    }
}
