package com.melvirex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvirio.cfulib.CFUVersionManager;
import com.garvirio.corelib.api.CLApiClient;
import com.garvirio.corelib.controller.MPLusServices;
import com.garvirio.corelib.forgroundManager.ForegroundManager;
import com.garvirio.corelib.persistance.CLPersistModelManager;
import com.garvirio.push.MEPush;
import com.garvirio.pushlib.R;
import com.garvirio.standin.StandInServer;
import com.garvirio.testsupport.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    private StandInServer server;
    private TestSupport.DecliningPushInterface pushInterface;

    @Before
    public void setUp() throws Exception {
        pushInterface = TestSupport.resetPush();
        server = startServer();
    }

    /** Both push screens' tests: no dialog up, no priority, lookups signed and sent to a new stand-in. */
    static StandInServer startServer() throws Exception {
        // These fields are static and outlive any activity, so a dismissed flag or spinner left by
        // an earlier test would change what the next activity shows.
        PushActivity.DialogIsDismiss = false;
        PushFragmentActivity.DialogIsDismiss = false;
        PushActivity.getUrlProgress = null;
        PushFragmentActivity.getUrlProgress = null;
        // Null clears any priority left by okUnderPushPriorityLetsTheUpdatePopupShow.
        ForegroundManager.get().setPushPriority(null);
        StandInServer server = StandInServer.start(0);
        CLApiClient.setBaseUrl(server.url());
        // Signs the lookups; the reference tests expect the server to accept this key and answer
        // promo with its URL.
        CFUVersionManager.getInstance().setAuthKey("standin-auth-key", RuntimeEnvironment.getApplication());
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every push carries message, title and the button label ab. The arguments are read as key,
     * value pairs, so push("at", "l") adds at=l, and an odd count throws on the last key.
     */
    static Intent push(String... keyValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class);
        intent.putExtra("message", "Bonjour").putExtra("title", "Titre").putExtra("ab", "Ouvrir");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    /**
     * setup() takes the activity from creation to visible in one step.
     */
    static ActivityController<PushActivity> start(Intent intent) {
        return Robolectric.buildActivity(PushActivity.class, intent).setup();
    }

    /**
     * Throws if the id is absent from that dialog's layout or is not a TextView.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the open button of the latest dialog and returns the intent that the click started,
     * or null if it started none.
     */
    static Intent clickOpen(Activity activity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.link_video_open_button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The lookup may answer during setup(), so the spinner is found among the dialogs shown. */
    static Dialog spinner() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return dialog;
            }
        }
        throw new AssertionError("no spinner shown");
    }

    /** Unlike setup(), these steps leave the lookup's answer waiting on the main looper. */
    static <T extends Activity> ActivityController<T> startPending(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().start().resume();
    }

    static void assertNoSpinnerShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A spinner that was shown and later dismissed passes; only one still showing fails.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /** Leaves the app: the activity is stopped and its state saved, but it is not destroyed. */
    static void leave(ActivityController<?> controller) {
        // The controller is kept, so a lookup answered afterwards reaches a stopped activity.
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    /** Lookups then fail at once, and their answer waits for the main looper. */
    static void goOffline() {
        // CoreLibraryTest shows that with no active network a lookup fails with code -1 before
        // contacting the server.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private static void installYoutube() {
        // Registers a launcher entry for the YouTube package, so the package manager resolves it
        // and the activity treats the app as installed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.google.android.youtube");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.android.youtube";
        info.activityInfo.name = "com.google.android.youtube.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    @Test
    public void flashAlertShowsTitleAndMessageAndOkClosesIt() {
        start(push());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Titre", text(dialog, R.id.flash_alert_title));
        assertEquals("Bonjour", text(dialog, R.id.flash_alert_content));
        // The counter is 1 while the library's own dialog is up and goes back to 0 once it closes.
        assertEquals(1, MEPush.dialogPushLibShowing);

        dialog.findViewById(R.id.flash_alert_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, MEPush.dialogPushLibShowing);
    }

    @Test
    public void linkPopupOpenButtonOpensWebActivity() {
        // As the tests show, at=l with tv=p shows a popup before opening the link, while tv=m
        // opens it at once; av holds the URL or a reference.
        PushActivity activity = start(push("at", "l", "tv", "p", "av", "https://www.example.com/page")).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Titre", text(dialog, R.id.link_video_alert_title));
        assertEquals("Bonjour", text(dialog, R.id.link_video_alert_content));
        assertEquals("Ouvrir", text(dialog, R.id.link_video_open_button));

        Intent next = clickOpen(activity);
        assertFalse(dialog.isShowing());
        // The web screen receives the URL under the same av key.
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.example.com/page", next.getStringExtra("av"));
    }

    @Test
    public void referenceShowsSpinnerThenPopupWithServerUrl() {
        PushActivity activity = start(push("at", "l", "tv", "p", "av", "promo")).get();
        // The spinner shows first, so waiting until the latest dialog is no longer a
        // ProgressDialog means the popup has replaced it.
        TestSupport.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertFalse(spinner().isShowing());
        assertEquals("https://www.example.com/promo", clickOpen(activity).getStringExtra("av"));
    }

    @Test
    public void unknownReferenceShowsErrorAlert() {
        start(push("at", "l", "tv", "p", "av", "nothing"));
        TestSupport.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertFalse(spinner().isShowing());
        // The alert shows the library's error_get_url text, not the server's "unknown reference"
        // message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_get_url),
                shadowOf(alert).getMessage().toString());
    }

    @Test
    public void errorAlertComesBackAfterRecreation() {
        // A video push with an unknown reference takes the same error path as a link.
        ActivityController<PushActivity> controller = start(push("at", "v", "tv", "m", "av", "nothing"));
        TestSupport.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();

        controller.recreate();
        // Recreation must build a new alert object, so waiting for the latest one to differ from
        // first proves the error was shown again and not just kept.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_get_url),
                shadowOf(again).getMessage().toString());
    }

    @Test
    public void lookupPendingAcrossRecreationClosesTheRestoredSpinnerAndShowsTheLink() {
        // The answer is still queued when recreate runs, so it must reach the new activity, close
        // the spinner that activity restored, and show the link.
        ActivityController<PushActivity> controller = startPending(PushActivity.class, push("at", "l", "tv", "p", "av", "promo"));
        controller.recreate();
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.link_video_open_button) != null);
        assertNoSpinnerShows();
        assertEquals("https://www.example.com/promo", clickOpen(controller.get()).getStringExtra("av"));
    }

    @Test
    public void lookupAnsweredAfterLeavingStillShowsTheLinkOrTheError() {
        // An answer that arrives after the user left must still show the popup.
        leave(startPending(PushActivity.class, push("at", "l", "tv", "p", "av", "promo")));
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.link_video_open_button) != null);

        // Offline, the lookup fails at once, but its answer still waits for the looper, so it too
        // arrives after leaving and must show the error.
        goOffline();
        leave(startPending(PushActivity.class, push("at", "l", "tv", "p", "av", "promo")));
        TestSupport.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_get_url),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void modalLinkOpensWebActivityAtOnce() {
        PushActivity activity = start(push("at", "l", "tv", "m", "av", "https://www.example.com/page")).get();
        // No dialog at all: the modal type skips the popup and starts the next activity directly.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.example.com/page", next.getStringExtra("av"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // The WebView is the first child of WebActivity's content view; its shadow records the
        // last URL loaded.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/page", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void modalVideoOpensYoutubePlayerWhenTheAppIsInstalled() {
        // Without the launcher entry the activity would not treat YouTube as installed, and
        // YoutubeLecteurActivity would not be expected.
        installYoutube();
        PushActivity activity = start(push("at", "v", "tv", "m",
                "av", "https://www.youtube.com/watch?v=dQw4w9WgXcQ")).get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeLecteurActivity.class.getName(), next.getComponent().getClassName());
        // The id passed on is the value of the v parameter in the URL.
        assertEquals("dQw4w9WgXcQ", next.getStringExtra("id_video"));
    }

    @Test
    public void actionFlashListsEachActionValue() {
        // These names tell the library which extras to read as actions, here p1 and p2 of the
        // intent below.
        pushInterface.actions.add("p1");
        pushInterface.actions.add("p2");
        start(push("at", "a", "av", "x", "p1", "un", "p2", "deux"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Titre", text(dialog, R.id.flash_alert_title));
        // The message is followed by each action value, and every part ends with " \n": "Bonjour"
        // + " \n" + "un" + " \n" + "deux" + " \n".
        assertEquals("Bonjour \nun \ndeux \n", text(dialog, R.id.flash_alert_content));
    }

    @Test
    public void autoPushShowsNothingWhenPopupsAreOff() {
        // With popups off, an autoPush intent shows nothing, while one with autoPush false still
        // shows a dialog, so the flag only affects auto pushes.
        MEPush.shouldShowPopupPushNotif = false;
        start(push().putExtra("autoPush", true));
        assertNull(ShadowDialog.getLatestDialog());

        start(push().putExtra("autoPush", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dialogComesBackAfterPauseResumeUntilClosed() {
        ActivityController<PushActivity> controller = start(push());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pausing hides the dialog, and resuming shows the same object again.
        controller.pause();
        assertFalse(dialog.isShowing());
        controller.resume();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.flash_alert_button).performClick();
        // The dismissed flag is set once the click's work has run on the looper; after that, pause
        // and resume leave the dialog closed.
        TestSupport.await(() -> PushActivity.DialogIsDismiss);
        controller.pause().resume();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appDialogOfANewPushAfterAClosedOneComesBackAfterPause() {
        ActivityController<PushActivity> controller = start(push());
        ShadowDialog.getLatestDialog().findViewById(R.id.flash_alert_button).performClick();
        // Replaces the declining interface with one that shows its own dialog, so this push's
        // dialog comes from the app.
        MEPush.mPushInterface = new TestSupport.DecliningPushInterface() {
            @Override
            public Dialog showAlertFlash(Activity activity, String button, String message, String title) {
                Dialog own = new Dialog(activity);
                own.show();
                return own;
            }
        };
        // The earlier push was closed, and that dismissed state must not stop the new push's app
        // dialog from coming back after pause.
        controller.newIntent(push());
        Dialog own = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        assertTrue(own.isShowing());
    }

    @Test
    public void dialogComesBackAfterRecreation() {
        ActivityController<PushActivity> controller = start(push());
        Dialog first = ShadowDialog.getLatestDialog();
        // Recreation shows a new dialog object with the same push content.
        controller.recreate();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(again);
        assertTrue(again != first && again.isShowing());
        assertEquals("Bonjour", text(again, R.id.flash_alert_content));
    }

    @Test
    public void newIntentShowsTheNewPush() {
        ActivityController<PushActivity> controller = start(push());
        // at=v with tv=p shows the popup, and opening it starts VideoActivity with the URL under
        // video_path.
        controller.newIntent(push("at", "v", "tv", "p", "av", "https://www.example.com/clip.mp4"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Bonjour", text(dialog, R.id.link_video_alert_content));
        Intent next = clickOpen(controller.get());
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.example.com/clip.mp4", next.getStringExtra("video_path"));
    }

    @Test
    public void cancelClosesThePopupAndOpensNothing() {
        PushActivity activity = start(push("at", "l", "tv", "p", "av", "https://www.example.com/page")).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must close the popup, reset the counter to 0 and start no activity.
        dialog.findViewById(R.id.link_video_cancel_buton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, MEPush.dialogPushLibShowing);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void okUnderPushPriorityLetsTheUpdatePopupShow() {
        // Under this priority the push holds back the update check: once registration has stored
        // an identifier, no checkForUpdate request has been sent.
        ForegroundManager.get().setPushPriority(MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU);
        start(push());
        TestSupport.await(() -> !CLPersistModelManager.getMpDeviceIdentifier(RuntimeEnvironment.getApplication()).isEmpty());
        assertFalse(server.requests().contains("POST service.do action=checkForUpdate"));

        // Only pressing OK lets the update popup, found by its cfu_title view, appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.flash_alert_button).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cfu_title) != null);
    }
}
