/*
 * Runs the library's device registration and URL lookup against a StandInServer that each test
 * starts and stops. setUp points CLApiClient at that server and signs calls with the key from the
 * server's own data. Each test then makes a real call through CLMainCoreLManager or CLGetURL and
 * waits with TestSupport.await until the answer lands. server.requests() then shows which calls
 * reached the server, each as a "METHOD path action=name" string. setUp has to run before any
 * call, or requests go to another base URL or carry a key the server refuses.
 */
package com.garvirio.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.garvirio.cfulib.CFUVersionManager;
import com.garvirio.corelib.api.CLApiClient;
import com.garvirio.corelib.controller.CLMainCoreLManager;
import com.garvirio.corelib.http.CLIResponseHttp;
import com.garvirio.corelib.persistance.CLPersistModelManager;
import com.garvirio.corelib.ws.CLGetURL;
import com.garvirio.standin.StandInServer;
import com.garvirio.testsupport.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Device registration and reference lookup against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class CoreLibraryTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so the request log that a test reads holds
        // only that test's calls.
        server = StandInServer.start(0);
        // Must be set before any registration or lookup, since those calls build their address
        // from CLApiClient.
        CLApiClient.setBaseUrl(server.url());
        app = RuntimeEnvironment.getApplication();
        // The key comes from the server's data so that the signed calls pass its check;
        // callSignedWithAnotherKeyIsRefused replaces it to get a refusal instead.
        CFUVersionManager.getInstance().setAuthKey(server.data().getProperty("auth.key"), app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registrationSavesTheIdentifierThatTheServerGave() {
        // The identifier starts empty, and the await below relies on that, since it waits for the
        // value to become non-empty.
        assertEquals("", CLPersistModelManager.getMpDeviceIdentifier(app));

        CLMainCoreLManager.getInstance().clRegisterDevice(app);

        // Registration completes later, so the test polls until an identifier is stored and fails
        // after 10 s if none appears.
        TestSupport.await(() -> !CLPersistModelManager.getMpDeviceIdentifier(app).isEmpty());
        assertEquals("MP-1", CLPersistModelManager.getMpDeviceIdentifier(app));
        // Exactly one request in the log shows that registration makes a single POST and no other
        // call.
        assertEquals(List.of("POST service.do action=registerDevice"), server.requests());
    }

    @Test
    public void lookupOfAKnownReferenceAnswersItsUrlOnTheMainThread() {
        Answer answer = lookUp("promo");

        assertEquals("success https://www.example.com/promo", answer.text);
        // The flag was recorded inside the callback by comparing the current looper with the main
        // looper.
        assertTrue("called back on the main thread", answer.onMainThread);
        assertEquals(List.of("POST service.do action=getUrl"), server.requests());
    }

    @Test
    public void lookupOfAnUnknownReferenceFails() {
        assertEquals("failed 404 unknown reference", lookUp("nothing").text);
    }

    @Test
    public void callSignedWithAnotherKeyIsRefused() {
        CFUVersionManager.getInstance().setAuthKey("another-key", app);

        assertEquals("failed 403 invalid check", lookUp("promo").text);
    }

    @Test
    public void lookupWithoutConnectionFailsWithoutAskingTheServer() {
        // With no active network the test expects code -1 and an empty request log, so the
        // connection check must come before any request is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals("failed -1 no connection", lookUp("promo").text);
        assertTrue(server.requests().isEmpty());
    }

    /**
     * Starts a lookup with a fresh Answer as its callback, then waits until either callback has
     * filled in text; a lookup that never answers fails the test after 10 s.
     */
    private Answer lookUp(String reference) {
        Answer answer = new Answer();
        CLGetURL.getInstance().mpGetUrlWS(app, reference, answer);
        TestSupport.await(() -> answer.text != null);
        return answer;
    }

    /**
     * Turns either callback into one string, "success <url>" or "failed <code> <message>", so each
     * test compares a single value.
     */
    private static class Answer implements CLIResponseHttp {
        String text;
        boolean onMainThread;

        @Override
        public void onSuccess(String url) {
            answered("success " + url);
        }

        @Override
        public void onFailed(String code, String message) {
            answered("failed " + code + " " + message);
        }

        private void answered(String text) {
            // Set before text, because lookUp stops waiting as soon as text is non-null, and the
            // flag must already hold its value by then.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.text = text;
        }
    }
}
