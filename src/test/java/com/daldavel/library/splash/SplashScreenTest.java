/*
 * Robolectric tests for SplashScreen against a local server that answers requests with the JSON in
 * config and serves files from the same folder. serve writes a reply in the shape SplashRequest
 * parses. show starts a splash with fixed ad ids and records callbacks in calls. await polls with
 * the main looper idled, because the request and the picture load finish on other threads. The
 * cases cover no network, first show, the disabled flag, pictures, skip, taps and ad-module
 * handoff.
 */
package com.daldavel.library.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import api.compass.API_BdAd;
import api.download.API_DownloadMgr;
import api.splash.Splash_API_OPPO;
import api.splash.Splash_API_TX;
import com.bumptech.glide.Glide;
import com.daldavel.library.R;
import com.daldavel.library.core.SplashConfig;
import com.daldavel.library.core.SplashPrefs;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import standin.SplashConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * The mtp id the splash code matches entries against; the second show in the first-show test
     * also leaves it in SplashConfig.
     */
    private static final String OK = "elementcalc_splash";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private SplashConfigServer server;
    private Path config;
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        File dir = tmp.newFolder();
        // An 8×8 PNG the server can return as a picture that loads; none.png is never written, so
        // loading it fails.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
        config = dir.toPath().resolve("c.json");
        server = SplashConfigServer.start(0, config, dir.toPath());
        // The request URL is global state in SplashConfig, so each test points it at its own
        // server.
        SplashConfig.setRequestUrl(server.getUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    @After
    public void tearDown() {
        // Glide.tearDown resets Glide's singleton so loads and caches from one test do not reach
        // the next.
        server.stop();
        Glide.tearDown();
    }

    /**
     * One mtArray entry of the given type whose picture and target page are both on the test
     * server, e.g. type 2 targets page2.
     */
    private String item(int type, String image) {
        return "{'mtType':" + type + ",'mtId':'m','mtName':'n','mtDetail':{'mtImage':'" + server.getUrl() + image
                + "','mtUrl':'" + server.getUrl() + "page" + type + "','mtPackageName':'x.y','mtVersionCode':3}}";
    }

    private void serve(boolean enable, boolean sdk, String mtpId, String... items) throws Exception {
        String json = "{'mtpEnable':" + enable + ",'thirdSdk':{'use':" + sdk + "},'mtpArray':[{'mtpId':'" + mtpId
                + "','mtArray':[" + String.join(",", items) + "]}]}";
        // Single quotes become double quotes to give valid JSON. The file can be rewritten between
        // shows to change the reply.
        Files.write(config, json.replace('\'', '"').getBytes());
    }

    private void show(boolean countdown) {
        // The countdown flag also decides the first-show shortcut: with false, the first show
        // succeeds without any request.
        new SplashScreen(parent.getContext(), parent, countdown, "bd", "ta", "tp", "oa", "op", new SplashScreen.SplashCallback() {
            public void onSuccess() { calls.add("success"); }
            public void onFailed() { calls.add("failed"); }
            public void onSkip() { calls.add("skip"); }
            public void onClick() { calls.add("click"); }
        }).show();
    }

    /**
     * Polls up to 400 times at 25 ms, about ten seconds, idling the main looper each round so
     * posted callbacks run. On timeout it returns quietly and leaves the following assertions to
     * fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The picture loads asynchronously, so this waits until the image view has a drawable.
     */
    private ImageView picture() throws InterruptedException {
        ImageView image = parent.findViewById(R.id.ggimage);
        await(() -> image.getDrawable() != null);
        return image;
    }

    @Test
    public void noNetworkFailsAtOnce() {
        // With no active network, show calls onFailed synchronously, before any request.
        shadowOf((ConnectivityManager) parent.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        show(true);
        assertEquals(List.of("failed"), calls);
    }

    @Test
    public void firstShowWithoutCountdownSkipsRequest() throws Exception {
        // The first show without countdown succeeds without touching the stopped server and leaves
        // the mtp code unset.
        SplashConfig.setMtpCode(null);
        server.stop();
        show(false);
        assertEquals(List.of("success"), calls);
        assertNull(SplashConfig.getMtpId());
        // The second show does make a request, which fails, but by then the mtp code has been set.
        show(false);
        await(() -> calls.size() > 1);
        assertEquals(List.of("success", "failed"), calls);
        assertEquals(OK, SplashConfig.getMtpId());
    }

    @Test
    public void disabledSucceeds() throws Exception {
        // With mtpEnable false the entries are ignored, even one whose picture would not load.
        serve(false, false, OK, item(1, "none.png"));
        show(true);
        await(() -> !calls.isEmpty());
        assertEquals(List.of("success"), calls);
    }

    @Test
    public void matchingEntryShowsPictureThenCountdownSucceeds() throws Exception {
        serve(true, false, OK, item(1, "a.png"), item(1, "a.png"));
        show(true);
        assertNotNull(picture().getDrawable());
        assertEquals(View.VISIBLE, parent.findViewById(R.id.skipText).getVisibility());
        // Showing the first of two entries stores index 1, so the next show uses the second entry.
        assertEquals(1, SplashPrefs.getMtIndex(parent.getContext()));
        // No callback yet: onSuccess waits for the countdown to finish.
        assertTrue(calls.isEmpty());
        await(() -> !calls.isEmpty());
        assertEquals(List.of("success"), calls);
    }

    @Test
    public void skipGivesOnSkip() throws Exception {
        serve(true, false, OK, item(1, "a.png"));
        show(true);
        picture();
        parent.findViewById(R.id.skipText).performClick();
        assertEquals(List.of("skip"), calls);
    }

    /**
     * With the server down, the request fails after the skip. The log line under the splash tag
     * shows the late answer arrived, and no onFailed follows the onSkip.
     */
    @Test
    public void answerAfterSkipGivesNoSecondCallback() throws Exception {
        server.stop();
        show(true);
        parent.findViewById(R.id.skipText).performClick();
        await(() -> !ShadowLog.getLogsForTag(SplashConfig.getTag()).isEmpty());
        assertEquals(List.of("skip"), calls);
    }

    @Test
    public void tapOpensUrlOrHandsDownloadToModule() throws Exception {
        serve(true, false, OK, item(1, "a.png"), item(2, "a.png"));
        show(true);
        // A type 1 entry opens its page with ACTION_VIEW. The second show takes the next entry,
        // type 2, which goes to the download module instead of starting an activity.
        picture().performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.getUrl() + "page1", intent.getDataString());
        String[] download = {null};
        // Creating this subclass is enough for the splash code to use it, as the check on download
        // shows; it records the URL and download type.
        new API_DownloadMgr() {
            public void addNewDownload(String url, String name, String path, String pkg, String icon, boolean auto,
                                       Object extra, DL_TYPE type, Context context) {
                download[0] = url + " " + type;
            }
        };
        // Removing the first splash's views lets findViewById reach the new image.
        parent.removeAllViews();
        show(true);
        picture().performClick();
        assertEquals(List.of("click", "click"), calls);
        assertEquals(server.getUrl() + "page2 Flash", download[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownEntryOrBadPictureFails() throws Exception {
        // A non-matching mtpId fails, and so does a matching entry whose picture is missing.
        serve(true, false, "other", item(1, "a.png"));
        show(true);
        await(() -> !calls.isEmpty());
        serve(true, false, OK, item(1, "none.png"));
        show(true);
        await(() -> calls.size() > 1);
        assertEquals(List.of("failed", "failed"), calls);
    }

    @Test
    public void adModulesAskedInOrderAndReachCallback() throws Exception {
        // With no entries and thirdSdk.use true, the splash goes to ad modules; with none
        // registered yet, the first show fails.
        serve(true, true, OK);
        show(true);
        await(() -> !calls.isEmpty());
        Object[] asked = new Object[3];
        int[] exits = {0};
        // Each newly created module serves later shows. The click from Splash_API_OPPO becomes
        // onClick. API_BdAd's dismiss becomes onSuccess and its failure onFailed. Splash_API_TX's
        // failure becomes onFailed.
        new Splash_API_OPPO() {
            public void SplashOPPO(Context c, SplashListener l, String appId, String posId) { asked[2] = l; }
            public void SplashOPPOExit(Context c) { exits[0]++; }
        };
        show(true);
        await(() -> asked[2] != null);
        ((Splash_API_OPPO.SplashListener) asked[2]).onClick();
        new API_BdAd() {
            public void SplashAd(Context c, ViewGroup v, SplashListener l, String id, boolean click) { asked[1] = l; }
        };
        show(true);
        await(() -> asked[1] != null);
        ((API_BdAd.SplashListener) asked[1]).onAdDismissed();
        asked[1] = null;
        show(true);
        await(() -> asked[1] != null);
        ((API_BdAd.SplashListener) asked[1]).onAdFailed(null);
        new Splash_API_TX() {
            public void SplashTx(Context c, ViewGroup v, View skip, String appId, String posId, SplashListener l) { asked[0] = l; }
        };
        show(true);
        await(() -> asked[0] != null);
        ((Splash_API_TX.SplashListener) asked[0]).onFailed("e", "d");
        assertEquals(List.of("failed", "click", "success", "failed", "failed"), calls);
        // SplashOPPOExit runs exactly once across all these shows.
        assertEquals(1, exits[0]);
    }
}
