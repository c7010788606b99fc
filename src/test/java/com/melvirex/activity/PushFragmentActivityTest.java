package com.melvirex.activity;

import static com.melvirex.activity.PushActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.garvirio.corelib.persistance.CFUPersistence;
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
public class PushFragmentActivityTest {

    /**
     * Lives for one test only; tearDown stops it, so no server outlives the test that started it.
     */
    private StandInServer server;
    /**
     * Kept from resetPush so a test can register action keys (see actionFlashListsEachActionValue)
     * before the activity reads them.
     */
    private TestSupport.DecliningPushInterface pushInterface;

    @Before
    public void setUp() throws Exception {
        // The push reset comes first so the activity starts from the state resetPush leaves, and
        // the interface it returns is the one the tests change.
        pushInterface = TestSupport.resetPush();
        server = PushActivityTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The arguments go unchanged to PushActivityTest.push; only the target class is replaced, so
     * the extras stay the same and PushFragmentActivity handles them.
     */
    private static Intent push(String... keyValues) {
        return PushActivityTest.push(keyValues).setClass(RuntimeEnvironment.getApplication(), PushFragmentActivity.class);
    }

    private static ActivityController<PushFragmentActivity> start(Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so any dialog
        // chosen on create is already showing when this returns.
        return Robolectric.buildActivity(PushFragmentActivity.class, intent).setup();
    }

    @Test
    public void flashAlertShowsTitleAndMessage() {
        start(push());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Titre", text(dialog, R.id.flash_alert_title));
        assertEquals("Bonjour", text(dialog, R.id.flash_alert_content));
    }

    @Test
    public void referenceLinkShowsPopupWithServerUrl() {
        PushFragmentActivity activity = start(push("at", "l", "tv", "p", "av", "promo")).get();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Bonjour", text(ShadowDialog.getLatestDialog(), R.id.link_video_alert_content));
        assertEquals("https://www.example.com/promo", PushActivityTest.clickOpen(activity).getStringExtra("av"));
    }

    @Test
    public void modalVideoPathOpensVideoActivity() {
        // Here "av" is already a full URL, so no lookup is awaited: the video screen is started
        // during setup and can be read at once.
        PushFragmentActivity activity = start(push("at", "v", "tv", "m", "av", "https://www.example.com/clip.mp4")).get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.example.com/clip.mp4", next.getStringExtra("video_path"));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        // VideoActivity's content root holds the VideoView as its first child; the shadow's
        // recorded path shows the URL reached the player.
        VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/clip.mp4", shadowOf(view).getVideoPath());
    }

    @Test
    public void videoLookupPendingAcrossRecreationClosesTheRestoredSpinnerAndOpensTheVideo() {
        // The lookup is still pending when recreate() destroys and rebuilds the activity, so the
        // answer must reach the new instance and close the spinner that instance restored.
        ActivityController<PushFragmentActivity> controller = PushActivityTest.startPending(PushFragmentActivity.class, push("at", "v", "tv", "m", "av", "promo"));
        controller.recreate();
        // peek leaves the intent queued, so the getNextStartedActivity call below still finds it
        // after the spinner check.
        TestSupport.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        PushActivityTest.assertNoSpinnerShows();
        assertEquals("https://www.example.com/promo", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("video_path"));
    }

    @Test
    public void videoLookupAnsweredAfterLeavingStillOpensTheVideoOrShowsTheError() {
        ActivityController<PushFragmentActivity> controller = PushActivityTest.startPending(PushFragmentActivity.class, push("at", "v", "tv", "m", "av", "promo"));
        // The activity is left while its lookup is pending, and the answer that comes later must
        // still start the video.
        PushActivityTest.leave(controller);
        TestSupport.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);

        // Offline, the second pending lookup fails, and the error alert must still appear after
        // the activity was left.
        PushActivityTest.goOffline();
        PushActivityTest.leave(PushActivityTest.startPending(PushFragmentActivity.class, push("at", "v", "tv", "m", "av", "promo")));
        // Waits until the progress spinner has been replaced by another alert, which is then
        // expected to carry the error_get_url text.
        TestSupport.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_get_url),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void twoLookupsInARowBothOpenTheirLink() {
        // Starts with a plain flash, then sends two link lookups through onNewIntent; each must
        // start its own WebActivity.
        ActivityController<PushFragmentActivity> controller = start(push());
        controller.newIntent(push("at", "l", "tv", "m", "av", "promo"));
        controller.newIntent(push("at", "l", "tv", "m", "av", "promo"));
        // Each pass waits for an intent, then takes it off the queue with getNextStartedActivity,
        // so the second pass only succeeds if the second lookup also started a screen.
        for (int i = 0; i < 2; i++) {
            TestSupport.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
            assertEquals(WebActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unknownModalReferenceShowsErrorAlert() {
        start(push("at", "v", "tv", "m", "av", "nothing"));
        TestSupport.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_get_url),
                shadowOf(alert).getMessage().toString());
    }

    @Test
    public void actionFlashListsEachActionValue() {
        // Registering "p1" as an action key makes the "p1" extra ("un") appear in the flash text;
        // "Bonjour \nun \n" shows the message and then each action value, each followed by " \n".
        pushInterface.actions.add("p1");
        start(push("at", "a", "av", "x", "p1", "un"));
        assertEquals("Bonjour \nun \n", text(ShadowDialog.getLatestDialog(), R.id.flash_alert_content));
    }

    @Test
    public void blockingUpdateShowsNothing() {
        // With a blocking update recorded, neither the first start nor a later onNewIntent may
        // show any dialog.
        CFUPersistence.getInstance().saveLastCFUVersionIsBloquante(true, RuntimeEnvironment.getApplication());
        ActivityController<PushFragmentActivity> controller = start(push());
        controller.newIntent(push());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void classActionTypeZeroKeepsFallbackOffOnCreateOnly() {
        // With setClassActionType at 0, onCreate shows nothing, while the same push through
        // onNewIntent still shows its dialog.
        MEPush.setClassActionType = 0;
        ActivityController<PushFragmentActivity> controller = start(push());
        assertNull(ShadowDialog.getLatestDialog());

        controller.newIntent(push());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
