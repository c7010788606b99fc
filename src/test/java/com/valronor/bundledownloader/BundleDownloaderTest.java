package com.valronor.bundledownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.garvirio.standin.StandInServer;
import com.garvirio.testsupport.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BundleDownloaderTest {

    /**
     * The bundle file asked for under generated/, so requests show up as "GET
     * /generated/esbes.bundle.zip".
     */
    private static final String BUNDLE = "esbes.bundle.zip";

    private StandInServer server;
    private String url;
    private Activity activity;
    /**
     * The listener adds to this list and the test thread polls it; a copy-on-write list lets both
     * work at once without locks.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Turns each callback into a string, so both order and count can be checked by comparing whole
     * lists.
     */
    private final OnFinishWorkListener recorder = new OnFinishWorkListener() {
        @Override
        public void onFinishWork(boolean newVersion) {
            calls.add("finish " + newVersion);
        }

        @Override
        public void onFailWork() {
            calls.add("fail");
        }
    };

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start(0);
        // All downloads go under generated/, which is the path the request-log checks match.
        url = server.url() + "generated/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a later test from inheriting the server URL set by
        // mainActivityDownloadsAndUnpacksTheBundle.
        System.clearProperty("bundle.server");
    }

    @Test
    public void mainActivityDownloadsAndUnpacksTheBundle() throws IOException {
        System.setProperty("bundle.server", url);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(BundleDownloader::isFinished);

        // The unpacked esbes.sqlite must equal the server's bundle.esbes.sqlite data, so the
        // bundle was both fetched and extracted.
        assertEquals(server.data().getProperty("bundle.esbes.sqlite"),
                text(BundleDownloader.readZipFile(main, "esbes.sqlite.zip", "esbes.sqlite")));
    }

    @Test
    public void aCurrentCopyIsNotDownloadedAgain() {
        // The first call fetches (finish true); the second finds a current copy (finish false), so
        // the server sees exactly one bundle GET.
        download(null);
        download(null);

        assertEquals(List.of("finish true", "finish false"), calls);
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET /generated/" + BUNDLE)).count());
    }

    @Test
    public void offlineNeedsACopy() {
        // A null active network makes the device look offline before any copy exists, so download
        // must fail with a toast and send nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        download(null);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(List.of("fail"), calls);
        assertEquals("Une connexion internet est requise pour télécharger les données", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void offlineWithACopyKeepsIt() {
        download(null);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The request count before the offline call; the same count after it shows the kept copy
        // was used without asking the server.
        int asked = server.requests().size();
        download(null);

        assertEquals(List.of("finish true", "finish false"), calls);
        assertEquals(asked, server.requests().size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headersAreSent() {
        download(Map.of("X-Token", "abc"));

        assertEquals(List.of("finish true"), calls);
        assertTrue(server.requests().contains("GET /generated/" + BUNDLE + " x-token"));

        // the next download without headers sends none
        new File(activity.getFilesDir(), BUNDLE).delete();
        // This overload takes no headers; deleting the copy first forces a new request, which must
        // log with no header suffix.
        BundleDownloader.download(activity, url, BUNDLE, false, recorder);
        TestSupport.await(() -> calls.size() > 1);
        assertTrue(server.requests().contains("GET /generated/" + BUNDLE));
    }

    @Test
    public void aFileTheServerLacksFails() {
        // The server has no missing.zip, so the listener hears "fail", and isFinished must still
        // turn true afterwards.
        BundleDownloader.download(activity, url, "missing.zip", false, recorder, null);
        TestSupport.await(() -> !calls.isEmpty());

        assertEquals(List.of("fail"), calls);
        assertTrue(BundleDownloader.isFinished());
    }

    @Test
    public void readZipFileFindsAnEntryByItsBaseName() throws IOException {
        // Builds in memory a zip whose only entry sits under "data/", so asking for "a.txt" shows
        // the lookup matches the base name and ignores the folder.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("data/a.txt"));
            zip.write("alpha".getBytes(StandardCharsets.UTF_8));
        }
        // The same bytes go into the files dir so the file-name overload can be checked against
        // the stream overload.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "a.zip"))) {
            out.write(bytes.toByteArray());
        }

        assertEquals("alpha", text(BundleDownloader.readZipFile(activity, new ByteArrayInputStream(bytes.toByteArray()), "a.txt")));
        assertEquals("alpha", text(BundleDownloader.readZipFile(activity, "a.zip", "a.txt")));
        // An entry that is absent gives null from both overloads.
        assertNull(BundleDownloader.readZipFile(activity, new ByteArrayInputStream(bytes.toByteArray()), "b.txt"));
        assertNull(BundleDownloader.readZipFile(activity, "a.zip", "b.txt"));
    }

    /**
     * Remembers the callback count and waits for one more, so each call returns only after its own
     * outcome is recorded.
     */
    private void download(Map<String, String> headers) {
        int before = calls.size();
        BundleDownloader.download(activity, url, BUNDLE, true, recorder, headers);
        TestSupport.await(() -> calls.size() > before);
    }

    /**
     * Closes the stream it reads and decodes it as UTF-8.
     */
    private static String text(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
