/*
 * Runs the update check end to end under Robolectric against a local HTTP server, both through
 * CFUVersionManager and through ForegroundManager. setUp clears the static state the tests share,
 * points CLApiClient at a fresh server, saves the key and device identifier, and registers a
 * delegate that records each result by name in heard. check() starts a check and waits for a new
 * entry. Tests then read the dialog that CFUManager keeps, change the server's data or the saved
 * preferences, and compare server.requests() to count what was sent.
 */
package com.garvirio.cfulib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvirio.corelib.api.CLApiClient;
import com.garvirio.corelib.controller.CLCoreDelegate;
import com.garvirio.corelib.controller.MPLusServices;
import com.garvirio.corelib.forgroundManager.ForegroundManager;
import com.garvirio.corelib.persistance.CFUPersistence;
import com.garvirio.corelib.persistance.CLPersistModelManager;
import com.garvirio.push.MEPush;
import com.garvirio.standin.StandInServer;
import com.garvirio.testsupport.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The update check against the stand-in web service, its popup, its rules and CFUHandler. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * How server.requests() records one checkForUpdate call; comparing lists against it counts the
     * calls sent.
     */
    private static final String CHECK_REQUEST = "POST service.do action=checkForUpdate";

    /**
     * Names in the order they were heard; check() and last() read its end.
     */
    private final List<String> heard = new ArrayList<>();
    private final CLCoreDelegate delegate = new CLCoreDelegate() {
        @Override
        public void CFUVersionUpdateAvailable() {
            heard.add("UpdateAvailable");
        }

        @Override
        public void CFUVersionNoUpdateAvailable() {
            heard.add("NoUpdateAvailable");
        }

        @Override
        public void CFUVersionErrorReceived() {
            heard.add("ErrorReceived");
        }

        @Override
        public void CFUVersionPopupAccepted() {
            heard.add("Accepted");
        }

        @Override
        public void CFUVersionPopupCanceled() {
            heard.add("Canceled");
        }
    };

    private StandInServer server;
    private Application app;
    private Activity activity;
    private CFUVersionManager manager;

    @Before
    public void setUp() throws Exception {
        // Static and singleton state is reset so that no test starts with another test's popup,
        // info, language, push priority or push flags.
        CFUManager.dialog = null;
        CFUManager.modelInfo = null;
        CFUVersionManager.getInstance().setPreferredLanguage(null);
        ForegroundManager.get().setPushPriority(null);
        // true matches ForegroundManager's starting value, so the push wait doesn't hold.
        ForegroundManager.get().pushPopUpShown(true);
        TestSupport.resetPush();

        // Port 0 lets the system choose a free port; url() then gives the base URL.
        server = StandInServer.start(0);
        // setBaseUrl also drops the cached client, so the next call goes to this server.
        CLApiClient.setBaseUrl(server.url());
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = CFUVersionManager.getInstance();
        manager.setAuthKey(server.data().getProperty("auth.key"), app);
        // A non-empty identifier is needed, since an empty one stops the check, as
        // withoutDeviceIdentifierNothingIsAsked shows.
        CLPersistModelManager.saveMpDeviceIdentifier("MP-test", app);
        manager.CFUVersionInit(app, null);
        manager.CFUInit(activity, "1.0");
        manager.setCFUVersionDelegate(delegate);
    }

    @After
    public void tearDown() {
        // Releases the port; the next setUp starts a new server.
        server.stop();
    }

    @Test
    public void newVersionShowsThePopupWithTheServersTexts() {
        // A first check with the server's data reports an update and shows the popup.
        assertEquals("UpdateAvailable", check());

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Nouvelle version", text(popup, R.id.cfu_title));
        assertEquals("Une nouvelle version est disponible.", text(popup, R.id.cfu_content));
        assertEquals("Mettre à jour", text(popup, R.id.cfu_positive_button));
        assertEquals("Plus tard", text(popup, R.id.cfu_negative_button));
        // The cancel button is visible because this version doesn't block.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.cfu_negative_button).getVisibility());
        // There is exactly one request, so showing the popup sent nothing more.
        assertEquals(List.of(CHECK_REQUEST), server.requests());
    }

    @Test
    public void acceptOpensTheUrlAndClosesCancelCloses() {
        check();
        Dialog popup = ShadowDialog.getLatestDialog();

        popup.findViewById(R.id.cfu_positive_button).performClick();

        // getNextStartedActivity removes the intent it returns, so the later null proves that
        // cancel started nothing.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.example.com/app"), opened.getData());
        assertFalse(popup.isShowing());
        assertEquals("Accepted", last());

        // showDialog opens the popup again so that the cancel path can be tried.
        manager.showDialog(activity);
        popup = ShadowDialog.getLatestDialog();
        assertTrue(manager.DialogsShowing());
        popup.findViewById(R.id.cfu_negative_button).performClick();

        assertFalse(popup.isShowing());
        assertEquals("Canceled", last());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void managerHidesAndClosesThePopup() {
        // Before any check no popup exists, and DialogsShowing answers false.
        assertFalse("no popup yet", manager.DialogsShowing());
        check();

        manager.hidedialog();
        assertFalse(manager.DialogsShowing());
        manager.showDialog(activity);
        assertTrue(manager.DialogsShowing());
        manager.CFUVersionCancelAllOperations();
        assertFalse(manager.DialogsShowing());
        manager.showDialog(activity);
        manager.dismissPopup();
        assertFalse(manager.DialogsShowing());
        // Hiding, cancelling all operations and dismissing report nothing to the delegate; only
        // the first result was heard.
        assertEquals(List.of("UpdateAvailable"), heard);
    }

    @Test
    public void knownVersionShowsAgainAfterDisplayLaunchLaunches() {
        check();
        // After a cancel, the same version is not shown again at once.
        cancel();
        assertEquals("NoUpdateAvailable", check());

        // Two launches after the cancel are not enough; the third one shows the popup again.
        launch();
        launch();
        assertEquals("NoUpdateAvailable", check());
        launch();
        assertEquals("UpdateAvailable", check());
        assertTrue(CFUManager.dialog.isShowing());

        cancel();
        assertEquals("the count starts again", "NoUpdateAvailable", check());
    }

    @Test
    public void knownVersionShowsAgainAfterDisplayEveryDays() {
        check();
        cancel();
        // The last popup date is set back by hand: one day is too soon, and three days is enough
        // with the server's data.
        CFUPersistence.getInstance().saveLastLaunchPopup(daysAgo(1), app);
        assertEquals("NoUpdateAvailable", check());

        CFUPersistence.getInstance().saveLastLaunchPopup(daysAgo(3), app);
        assertEquals("UpdateAvailable", check());
        assertTrue(CFUManager.dialog.isShowing());

        cancel();
        assertEquals("the date starts again", "NoUpdateAvailable", check());
    }

    @Test
    public void blockingVersionHasNoCancelStaysOpenAndShowsAgainOffline() {
        // The server's data now marks the version as blocking.
        server.data().setProperty("update.willBlock", "true");
        check();
        Dialog popup = ShadowDialog.getLatestDialog();
        // A blocking popup hides its cancel button.
        assertEquals(View.GONE, popup.findViewById(R.id.cfu_negative_button).getVisibility());

        popup.findViewById(R.id.cfu_positive_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Accepting opens the link but leaves a blocking popup open, and still reports Accepted.
        assertTrue(popup.isShowing());
        assertEquals("Accepted", last());

        assertEquals("every check", "UpdateAvailable", check());
        // Clearing the active network takes the device offline for the third check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("UpdateAvailable", check());

        // Offline, a new popup is built with the same title, and the request list shows that only
        // the first two of the three checks reached the server.
        assertNotSame(popup, CFUManager.dialog);
        assertTrue(CFUManager.dialog.isShowing());
        assertEquals("Nouvelle version", text(CFUManager.dialog, R.id.cfu_title));
        assertEquals(List.of(CHECK_REQUEST, CHECK_REQUEST), server.requests());
    }

    @Test
    public void failingServerGivesErrorReceived() throws Exception {
        // A server started and then stopped leaves a URL where nothing answers, so the check
        // fails.
        StandInServer stopped = StandInServer.start(0);
        stopped.stop();
        CLApiClient.setBaseUrl(stopped.url());

        assertEquals("ErrorReceived", check());
        // An error shows no popup at all.
        assertNull(CFUManager.dialog);
    }

    @Test
    public void withoutDeviceIdentifierNothingIsAsked() {
        CLPersistModelManager.saveMpDeviceIdentifier("", app);
        manager.CFUVersionStartCheckForUpdate();
        // Idling the main looper lets any posted result run before the identifier is restored.
        shadowOf(Looper.getMainLooper()).idle();

        // a later check that does run shows that the first one sent nothing and said nothing
        CLPersistModelManager.saveMpDeviceIdentifier("MP-test", app);
        check();
        assertEquals(List.of("UpdateAvailable"), heard);
        assertEquals(List.of(CHECK_REQUEST), server.requests());
    }

    @Test
    public void handlerWaitsForThePushPopupThenSavesTheBlockingFlag() {
        server.data().setProperty("update.willBlock", "true");
        // The push priority makes ForegroundManager wait while the library's push popup flag is 1.
        ForegroundManager.get().setPushPriority(MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU);
        MEPush.dialogPushLibShowing = 1;

        // Returns at once, so no request is made and no popup appears.
        ForegroundManager.get().manageMPlusServices(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CFUManager.dialog);

        MEPush.dialogPushLibShowing = 0;
        // With the flag cleared, the check runs and a blocking popup appears.
        manageAndAwaitPopup();
        // There is one request in all, so the held call sent nothing.
        assertEquals(List.of(CHECK_REQUEST), server.requests());
        assertTrue(CFUPersistence.getInstance().getLastCFUVersionIsBloquante(app));

        CFUManager.dialog.findViewById(R.id.cfu_positive_button).performClick();
        assertTrue("a blocking popup stays", CFUManager.dialog.isShowing());
    }

    @Test
    public void handlerClosesAnAcceptedNonBlockingPopupOnlyUnderThePriority() {
        ForegroundManager.get().setPushPriority(MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU);
        // A non-blocking version this time, so the saved flag reads false.
        manageAndAwaitPopup();
        assertFalse(CFUPersistence.getInstance().getLastCFUVersionIsBloquante(app));

        // ForegroundManager is the delegate that the popup's buttons report to
        ForegroundManager.get().CFUVersionPopupCanceled();
        // A cancel routed through ForegroundManager leaves the popup open.
        assertTrue(CFUManager.dialog.isShowing());
        ForegroundManager.get().setPushPriority(null);
        // Without the priority, an accept leaves the popup open; with it, the next accept closes
        // the popup.
        ForegroundManager.get().CFUVersionPopupAccepted();
        assertTrue(CFUManager.dialog.isShowing());

        ForegroundManager.get().setPushPriority(MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU);
        ForegroundManager.get().CFUVersionPopupAccepted();
        assertFalse(CFUManager.dialog.isShowing());
    }

    /** Starts a check and returns what the delegate heard. */
    private String check() {
        // Counting first means an earlier result can't satisfy the wait.
        int before = heard.size();
        manager.CFUVersionStartCheckForUpdate();
        TestSupport.await(() -> heard.size() > before);
        return last();
    }

    private void manageAndAwaitPopup() {
        // This path passes ForegroundManager itself as the delegate, so heard gets nothing and the
        // wait is on the dialog instead.
        ForegroundManager.get().manageMPlusServices(activity);
        TestSupport.await(() -> CFUManager.dialog != null && CFUManager.dialog.isShowing());
    }

    private String last() {
        return heard.get(heard.size() - 1);
    }

    private void cancel() {
        // Clicks cancel on the dialog that CFUManager holds, so a test must have shown one first.
        CFUManager.dialog.findViewById(R.id.cfu_negative_button).performClick();
    }

    /** One more launch of the app: a new Application on the same preferences. */
    private void launch() {
        // A new Application object makes init count one more launch, while the shared base context
        // keeps the same preferences.
        ForegroundManager.init(new Application() {
            {
                attachBaseContext(app.getBaseContext());
            }
        });
    }

    private static String daysAgo(int days) {
        // The same pattern that CFUDateUtils.stringTodate reads; daysAgo(3) is the current time
        // less 72 hours.
        return new SimpleDateFormat("dd/M/yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
    }

    private static String text(Dialog popup, int id) {
        // Fails with ClassCastException if the view isn't a TextView.
        return ((TextView) popup.findViewById(id)).getText().toString();
    }
}
