package com.garvirio.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garvirio.cfulib.CFUVersionManager;
import com.garvirio.corelib.api.CLApiClient;
import com.garvirio.corelib.controller.CLCoreDelegate;
import com.garvirio.corelib.controller.CLMainCoreLManager;
import com.garvirio.corelib.persistance.CLPersistModelManager;
import com.garvirio.pushlib.R;
import com.garvirio.standin.StandInServer;
import com.garvirio.testsupport.TestSupport;
import com.melvirex.activity.PushActivity;
import com.melvirex.activity.PushFragmentActivity;
import com.valronor.bundledownloader.BundleDownloader;
import com.valronor.bundledownloader.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

/** The start: the app, the push screens and the update check, run as their users run them. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing bundle.server keeps the app() test's server URL from reaching later tests.
        System.clearProperty("bundle.server");
    }

    @Test
    public void app() throws Exception {
        System.setProperty("bundle.server", server.url() + "generated/");
        // The launcher intent starts MainActivity the way tapping the app icon would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Both conditions are needed: the file appears when the bundle is unpacked, and isFinished
        // marks the end of the download work.
        TestSupport.await(() -> new File(main.getFilesDir(), "esbes.sqlite.zip").exists() && BundleDownloader.isFinished());
        System.out.println("app: download finished " + BundleDownloader.isFinished()
                + ", files " + Arrays.toString(main.getFilesDir().list()));
        // try-with-resources closes the extracted entry's stream after its bytes are counted.
        try (InputStream sqlite = BundleDownloader.readZipFile(main, "esbes.sqlite.zip", "esbes.sqlite")) {
            System.out.println("app: esbes.sqlite read, " + sqlite.readAllBytes().length + " bytes");
        }
    }

    @Test
    public void pushScreens() {
        TestSupport.resetPush();
        CLApiClient.setBaseUrl(server.url());
        // A bare flash carries only message and title, so PushActivity shows its flash alert.
        Intent flash = new Intent().putExtra("message", "Bienvenue dans l'application").putExtra("title", "Bonjour");
        Robolectric.buildActivity(PushActivity.class, flash).setup();
        print("PushActivity", R.id.flash_alert_title, R.id.flash_alert_content);

        // A link push: "at" "l", "tv" "p" and a full URL in "av", with the button label in "ab",
        // give PushFragmentActivity's link popup.
        Intent link = new Intent().putExtra("message", "Découvrez notre offre").putExtra("title", "Promo")
                .putExtra("at", "l").putExtra("tv", "p").putExtra("av", "https://www.example.com/promo").putExtra("ab", "Ouvrir");
        Robolectric.buildActivity(PushFragmentActivity.class, link).setup();
        print("PushFragmentActivity", R.id.link_video_alert_title, R.id.link_video_alert_content);
    }

    @Test
    public void updateCheck() {
        Application application = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous delegate can only capture an effectively
        // final variable but must still record which callback ran.
        String[] heard = new String[1];

        // The app's lines:
        CLApiClient.setBaseUrl(server.url());
        // The order follows the app's startup: auth key, version init, device registration, and a
        // wait until a device identifier is stored, before CFUInit and the check itself.
        CFUVersionManager.getInstance().setAuthKey("standin-auth-key", activity);
        CFUVersionManager.getInstance().CFUVersionInit(application, null);
        CLMainCoreLManager.getInstance().clRegisterDevice(activity);
        TestSupport.await(() -> !CLPersistModelManager.getMpDeviceIdentifier(activity).isEmpty());
        CFUVersionManager.getInstance().CFUInit(activity, "1.0");
        // The delegate is set before the check starts, so it is in place whichever answer comes
        // back.
        CFUVersionManager.getInstance().setCFUVersionDelegate(new CLCoreDelegate() {
            public void CFUVersionUpdateAvailable() { heard[0] = "UpdateAvailable"; }
            public void CFUVersionNoUpdateAvailable() { heard[0] = "NoUpdateAvailable"; }
            public void CFUVersionErrorReceived() { heard[0] = "ErrorReceived"; }
            public void CFUVersionPopupAccepted() { heard[0] = "PopupAccepted"; }
            public void CFUVersionPopupCanceled() { heard[0] = "PopupCanceled"; }
        });
        CFUVersionManager.getInstance().CFUVersionStartCheckForUpdate();

        // Any of the five callbacks ends the wait; the popup title is then read from the latest
        // dialog.
        TestSupport.await(() -> heard[0] != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.garvirio.cfulib.R.id.cfu_title);
        System.out.println("updateCheck: device " + CLPersistModelManager.getMpDeviceIdentifier(activity)
                + ", popup \"" + title.getText() + "\", delegate heard " + heard[0]);
    }

    /**
     * Reads the title and text views of the latest dialog, so it must be called right after the
     * screen it names has shown its dialog.
     */
    private static void print(String screen, int titleId, int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("pushScreens: " + screen + " shows \"" + ((TextView) dialog.findViewById(titleId)).getText()
                + "\": \"" + ((TextView) dialog.findViewById(textId)).getText() + "\"");
    }
}
