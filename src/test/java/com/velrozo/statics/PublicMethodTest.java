/*
 * Tests PublicMethod on a Robolectric app and a plain Activity. The stored values (payload,
 * options, token, server response) must read back as written, and getYoutubeVideoId must pull the
 * id out of every link form and give "" for anything else. The popover and modal methods must
 * start the right screen: each test reads the intents the activity started in order, and it
 * installs the Play Store package to show how the link handling changes when the store is present.
 */
package com.velrozo.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.melvirex.activity.VideoActivity;
import com.melvirex.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PublicMethodTest {

    /**
     * getInstance gives one shared object; each test instance only holds a reference to it.
     */
    private final PublicMethod publicMethod = PublicMethod.getInstance();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Takes the next started intent off the queue, so repeated calls return the screens in the
     * order they were started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storedValuesAreKept() {
        // Before anything is stored, getPayload gives the payload_vide string, not null or "".
        assertEquals(app.getString(com.garvirio.pushlib.R.string.payload_vide), publicMethod.getPayload(app));
        publicMethod.setPayload("{\"id\":7}", app);
        HashMap<String, String> options = new HashMap<>();
        options.put("option1", "rouge");
        options.put("option2", "vert");
        publicMethod.setOptions(options, app);
        publicMethod.saveToken("jeton", app);
        publicMethod.saveResponseServer("200", app);

        assertEquals(options, publicMethod.getOptions(app));
        assertEquals("{\"id\":7}", publicMethod.getPayload(app));
        assertEquals("jeton", publicMethod.getToken(app));
        assertEquals("200", publicMethod.getResponseServer(app));
    }

    /**
     * The short form, the watch form with a trailing "&t=5" and the embed form all give the
     * 11-character id.
     */
    @Test
    public void youtubeVideoIdIsFoundInEachLinkForm() {
        assertEquals("dQw4w9WgXcQ", publicMethod.getYoutubeVideoId("https://youtu.be/dQw4w9WgXcQ"));
        assertEquals("dQw4w9WgXcQ", publicMethod.getYoutubeVideoId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=5"));
        assertEquals("dQw4w9WgXcQ", publicMethod.getYoutubeVideoId("http://www.youtube.com/embed/dQw4w9WgXcQ"));
        // A non-YouTube URL, a five-character id ("short"), a link with no scheme and null all
        // give "", never null.
        assertEquals("", publicMethod.getYoutubeVideoId("https://www.example.com/clip.mp4"));
        assertEquals("", publicMethod.getYoutubeVideoId("https://www.youtube.com/watch?v=short"));
        assertEquals("", publicMethod.getYoutubeVideoId("www.youtube.com/watch?v=dQw4w9WgXcQ"));
        assertEquals("", publicMethod.getYoutubeVideoId(null));
    }

    @Test
    public void popoversOpenTheirScreens() {
        // A popover link opens WebActivity with the URL in "av" and popover set to true.
        publicMethod.showPopoverLink(activity, "https://www.example.com/page", "Bonjour");
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/page", web.getStringExtra("av"));
        assertTrue(web.getBooleanExtra("popover", false));

        // A popover video opens VideoActivity with the path in "video_path", again with popover
        // set to true.
        publicMethod.showPopoverVideo(activity, "/sdcard/clip.mp4", "Bonjour");
        Intent video = next();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("/sdcard/clip.mp4", video.getStringExtra("video_path"));
        assertTrue(video.getBooleanExtra("popover", false));
    }

    @Test
    public void playStoreLinkBecomesMarketLinkOnlyWithTheStore() {
        String link = "https://play.google.com/store/apps/details?id=x";
        // Without com.android.vending installed, the Play Store link opens as a plain ACTION_VIEW
        // on the https URL.
        publicMethod.showModalLink(activity, link, "Bonjour");
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(link, web.getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        publicMethod.showModalLink(activity, link, "Bonjour");
        assertEquals("market://details?id=x", next().getDataString());
    }

    @Test
    public void youtubeLinkWithoutTheAppOpensTheLinkAndOtherPathsTheVideoScreen() {
        String link = "https://www.youtube.com/watch?v=dQw4w9WgXcQ";
        // The package manager has no YouTube app here, so a YouTube link opens in WebActivity with
        // the link in "av".
        publicMethod.showModalVideo(activity, link, "Bonjour");
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("av"));

        // A URL that is not YouTube opens VideoActivity instead.
        publicMethod.showModalVideo(activity, "https://www.example.com/clip.mp4", "Bonjour");
        assertEquals(VideoActivity.class.getName(), next().getComponent().getClassName());
    }
}
