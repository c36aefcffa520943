/*
 * Robolectric tests cover the voice search screen: what it shows for a heard phrase or for
 * silence, its countdown, its buttons, and the microphone permission. The recognizer's result is
 * set through the speech.heard system property before launch and cleared after each test, so no
 * heard phrase leaks into the next one. Frames are paused, and time moves only when the main
 * looper is advanced in 100 ms steps, which lets tests stop at any point in the countdown. A list
 * source returns the phrase as the result, while any other source opens the search results itself.
 */
package com.mirito.shopmall.product.search.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.mirito.shopmall.product.search.R;
import com.vellalix.common.model.VoiceSearchSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.mirito.shopmall.product.search.ScreenTest.opened;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can destroy the screen it opened.
     */
    private ActivityController<VoiceSearchActivity> controller;

    @After
    public void hearNothing() {
        System.clearProperty("speech.heard");
    }

    /**
     * Opens the screen as the router does for the source, with the microphone allowed, and lets the
     * recognizer report what it hears (nothing for null).
     */
    private Activity open(VoiceSearchSource source, String heard) {
        // While frames are paused, the countdown moves only when a test advances the looper.
        ShadowChoreographer.setPaused(true);
        if (heard == null) {
            System.clearProperty("speech.heard");
        } else {
            System.setProperty("speech.heard", heard);
        }
        // With the microphone allowed, listening starts at once and no permission dialog appears.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, VoiceSearchActivity.class).putExtra("params_voice_source", source.source);
        controller = Robolectric.buildActivity(VoiceSearchActivity.class, intent).setup();
        // Idling lets the posted recognition result reach the screen before the test reads it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Lets the seconds pass, a frame every 100 ms.
     */
    private static void pass(int seconds) {
        // Ten 100 ms steps make up each second, so pass(6) advances 6 seconds.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void forAListTheHeardWordsReturnAfterTheCountdown() {
        Activity activity = open(VoiceSearchSource.列表, "雪花啤酒");
        assertEquals("您要找的产品是", text(activity, R.id.textview));
        assertEquals("“雪花啤酒”", text(activity, R.id.result));
        // The countdown starts at 5 seconds and shows them on the search button.
        assertEquals("立即搜索(5)", text(activity, R.id.search));

        pass(3);
        // After 3 seconds only the range 1 to 4 is checked, since frame timing can land either
        // side of a tick.
        assertTrue(text(activity, R.id.search), text(activity, R.id.search).matches("立即搜索\\([1-4]\\)"));
        assertFalse(activity.isFinishing());

        // Six seconds in total exceed the 5 second countdown, so the phrase goes back as
        // RESULT_OK.
        pass(3);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("雪花啤酒", shadow.getResultIntent().getStringExtra("params_voice_search_key"));
    }

    @Test
    public void aPhraseHeardInPartsIsShownWholeAndTheNextTimeAlone() {
        Activity activity = open(VoiceSearchSource.列表, "雪花 纯生 啤酒");
        assertEquals("“雪花 纯生 啤酒”", text(activity, R.id.result));

        System.setProperty("speech.heard", "青岛啤酒");
        // Listening again replaces the earlier phrase rather than appending to it.
        activity.findViewById(R.id.img_btn).performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals("“青岛啤酒”", text(activity, R.id.result));
        // The search button returns the phrase at once, without waiting for the countdown.
        activity.findViewById(R.id.search).performClick();
        assertEquals("青岛啤酒", shadowOf(activity).getResultIntent().getStringExtra("params_voice_search_key"));
    }

    @Test
    public void backAndCloseDuringTheCountdownSearchNothing() {
        Activity activity = open(VoiceSearchSource.列表, "雪花啤酒");
        // Back stops the countdown, so even 6 seconds later nothing is returned.
        activity.findViewById(R.id.img_back_bottom).performClick();
        pass(6);
        assertFalse(activity.isFinishing());

        activity = open(VoiceSearchSource.其他, "青岛啤酒");
        activity.findViewById(R.id.img_back).performClick();
        // Closing and then destroying the screen starts no search.
        controller.destroy();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void elsewhereSearchingNowOpensTheSearchResults() throws Exception {
        Activity activity = open(VoiceSearchSource.其他, "青岛啤酒");
        activity.findViewById(R.id.search).performClick();
        assertTrue(activity.isFinishing());
        // For another source, the phrase becomes the search key of a SearchProductsActivity that
        // is opened while this screen finishes.
        assertTrue(opened(activity, SearchProductsActivity.class).getString("params_datas_model").startsWith("{\"mSearchKey\":\"青岛啤酒\""));
    }

    @Test
    public void nothingHeardShowsNoMatchAndSubmitsNothing() throws Exception {
        Activity activity = open(VoiceSearchSource.列表, null);
        assertEquals("没有找到匹配的产品", text(activity, R.id.textview));
        // Without a phrase the countdown submits nothing: no result and no new screen.
        pass(6);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedMicrophoneShowsThePermissionDialogWhoseExitCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, VoiceSearchActivity.class).putExtra("params_voice_source", VoiceSearchSource.列表.source);
        Activity activity = Robolectric.buildActivity(VoiceSearchActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The denial is fed back through the request's own code, as the system would deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_voice), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative 退出 button dismisses the dialog and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
