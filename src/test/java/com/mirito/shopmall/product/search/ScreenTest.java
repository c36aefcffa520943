/*
 * Gives screen tests one shared setup and a set of helpers. Before each test a server is started
 * and the device is prepared by setUpDevice: the cart database instance is dropped, Wi-Fi
 * connectivity is reported, the app is pointed at the server's address and the sign-in data is
 * stored by signIn; after the test the server is stopped. The static helpers let tests run the
 * looper until a condition holds, read and find texts in a view tree, tap as a finger would, check
 * which activity was started, and collect the routes the router logged.
 */
package com.mirito.shopmall.product.search;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.ydatabase.YDatabase;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.tools.SPStorage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens under test run against the stand-in server, signed in as the app's sign-in would.
 */
public abstract class ScreenTest {

    /**
     * The login type the app's sign-in stores for a member: neither 未登录 (0) nor 游客 (1).
     */
    private static final int MEMBER = 2;

    protected ShopServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        app = RuntimeEnvironment.getApplication();
        // setUpDevice is static and takes the application and server as arguments, so StartRunner,
        // which does not extend this class, prepares its device the same way.
        setUpDevice(app, server);
    }

    /**
     * A device on Wi-Fi whose app points at the server and is signed in as its sign-in would.
     */
    public static void setUpDevice(Application app, ShopServer server) throws Exception {
        // A new device: its cart is opened anew for this application, and starts empty.
        Field cart = YDatabase.class.getDeclaredField("instance");
        // The field is private and static, so it is opened by reflection and set with a null
        // receiver; without this, the instance built in an earlier test, with its cart contents,
        // would carry over.
        cart.setAccessible(true);
        cart.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to the current active network, so a query of that
        // network's capabilities reports Wi-Fi transport.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // After starting a new server a test must store the new address the same way.
        SPStorage.setServerAddress(app, server.address());
        signIn(app, server, server.signIn());
    }

    /**
     * Stores what the app's sign-in stores: the user, the login type, the audit state on the
     * user's record, and the app and text settings.
     */
    public static void signIn(Application app, ShopServer server, UserDetailVO user) {
        SPStorage.setUserDetail(app, user);
        SPStorage.setLoginType(app, MEMBER);
        // Taken from the server for this user's id, so it matches the record the server holds.
        SPStorage.setUserState(app, server.userState(user.userId));
        SPStorage.setAppSetting(app, server.appSetting());
        SPStorage.setValueSettings(app, server.valueSettings());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, 25 ms of the screen's clock at a time, until the condition holds, as
     * answers arrive from the server and animations run.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds: each advances the main looper's clock by 25 ms and runs what is due,
        // then sleeps 25 ms of real time so work on other threads can post back; the limit is
        // about 5 s of screen clock and 5 s of real time.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        // Checked once more after the last round, so a condition that came true during the final
        // sleep passes instead of failing with "timed out".
        assertTrue("timed out", condition.call());
    }

    /**
     * Runs the main looper until the value equals the expected one, then compares them.
     */
    public static <T> void awaitEquals(final T expected, final Callable<T> actual) throws Exception {
        try {
            // equals is called on expected, so expected must not be null.
            await(() -> expected.equals(actual.call()));
        } catch (AssertionError e) {
            // On timeout the plain assertion fails instead, so the message shows the expected
            // value beside the current one rather than just "timed out".
            assertEquals(expected, actual.call());
        }
    }

    /**
     * The texts of the visible TextViews under root, in order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Both INVISIBLE and GONE stop the walk, so nothing under a hidden parent is listed even
        // if it is itself visible.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            // Children are walked depth-first in child order, so a parent's text comes before its
            // children's; a promo row holding a label and a message gives [label, message].
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The first visible TextView under root showing text, or null.
     */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly; a TextView whose text only contains the wanted one is
        // passed over.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The instanceof test sits in the loop condition, so a plain View falls through to null
        // without a cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the text shown under root, as a finger does: the tap reaches the nearest view that
     * takes clicks.
     */
    public static void tap(View root, String text) {
        // findText gives null when the text is not shown, so the text must be visible under root.
        tap(findText(root, text));
    }

    /**
     * Taps the view as a finger does: the tap reaches the nearest view that takes clicks.
     */
    public static void tap(View view) {
        // Climbs parents until one has a click listener, so a tap on a label inside a clickable
        // row lands on that row; some ancestor must take clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The screen that the activity, or a fragment of it, opened last: it must be of the given
     * class, and its extras are returned.
     */
    public static Bundle opened(Activity activity, Class<? extends Activity> screen) {
        // Taken off the shadow's queue of started activities, so each call consumes one launch;
        // something must have been started since the last call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // An intent without extras gives an empty Bundle, so callers can read keys without a null
        // check.
        return intent.getExtras() == null ? new Bundle() : intent.getExtras();
    }

    /**
     * The routes asked of the router that no registered service serves.
     */
    public static List<String> unservedRoutes() throws Exception {
        List<String> routes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZenderixRouter")) {
            routes.add(item.msg.substring(item.msg.indexOf("router://")));
        }
        return routes;
    }
}
