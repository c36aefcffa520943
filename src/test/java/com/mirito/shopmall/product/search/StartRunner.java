/*
 * Starts a server, prepares the device as screen tests do, then opens one screen and reports what
 * it shows. With no route property the package's launch intent is used; with one, the router
 * navigates and the activity it started is taken from the application's queue. The activity is
 * built through its full setup, the looper is run for a while so answers can arrive, its visible
 * texts are printed, and the window is drawn into a PNG file.
 */
package com.mirito.shopmall.product.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenderix.router.ZenderixRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in server up, signed in, then the manifest's launcher activity
 * launched as Android launches it, or the route given as -Droute=... opened through the router as
 * another module of the app opens it. Prints the texts on screen and writes the window to
 * -Dscreenshot (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ScreenTest.setUpDevice(app, server);
        String route = System.getProperty("route", "");
        Intent intent;
        if (route.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            ZenderixRouter.getClient(app).build(route).navigate();
            intent = shadowOf(app).getNextStartedActivity();
        }
        // A route that starts no activity, or a package without a launch intent, ends here; the
        // server is stopped by hand since this class has no @After.
        if (intent == null) {
            System.out.println("Nothing was opened for " + route);
            server.stop();
            return;
        }
        // asSubclass throws ClassCastException if the named class is not an Activity; the intent
        // is passed on so the screen receives its extras.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // 40 rounds of running due tasks and sleeping 50 ms give the server's answers about 2 s of
        // real time to arrive.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows: " + ScreenTest.texts(window));
        // The bitmap takes the decor view's laid-out size, and the class's native graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + file);
        server.stop();
    }
}
