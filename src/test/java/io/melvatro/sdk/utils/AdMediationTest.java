/*
 * Tests how AdUtil picks an ad source. A one-entry house ad list is stored under "apps", together
 * with a country. The rate lists "fullrate", "bannerrate" and "nativerate" name sources in order.
 * If a list is not JSON or is empty, the single source stored under "active" is used. A
 * full-screen ad appears as a window added to the window manager, while banner and native ads
 * become children of the layout passed in.
 */
package io.melvatro.sdk.utils;

import static io.melvatro.sdk.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;
import io.melvatro.sdk.VolleyController;
import io.melvatro.sdk.ads.Appnext;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the "monad" source always has this one ad to show.
     */
    @Before
    public void houseAds() {
        Prefs.with(app).write("apps", "[{\"title\":\"Notes\",\"icon\":\"file:///none/icon.png\","
                + "\"description\":\"Write it down\",\"image\":\"file:///none/image.png\",\"medium\":\"\","
                + "\"link\":\"https://example.com/details?id=com.example.notes\",\"style\":\"0\",\"download\":\"5,000\"}]");
        Prefs.with(app).write("country", "US");
    }

    /**
     * Returns the views now attached through the window manager. Removing the ad window empties
     * the list.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void fullScreenChainEndsInTheHouseAdWithReferrer() throws Exception {
        // Overlay permission is granted so that the full-screen ad can be added as a window.
        ShadowSettings.setCanDrawOverlays(true);
        AdUtil.getAdvertiseFullScreen(app);
        // The chain may try other networks first, whose failures arrive on the main looper, so the
        // test idles until a window shows up.
        idleUntil(() -> !windows().isEmpty());
        View ad = windows().get(0);
        // A toast window would be timed out and untouchable.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) ad.getLayoutParams()).type);
        assertEquals("Notes", ((TextView) ad.findViewById(R.id.txtTitle)).getText().toString());
        ad.findViewById(R.id.lnContainer).performClick();
        // A click must open the link with a URL-encoded referrer holding the package and the
        // stored country. It must also set "ad_click" and remove the window.
        assertEquals("https://example.com/details?id=com.example.notes&referrer=app%3Dcom.dr.cleaner%26country%3DUS",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(Prefs.with(app).readBoolean("ad_click"));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void rateListThatIsNotJsonFallsBackToActive() {
        // "admob,monad" is not a JSON array, so the list is ignored and "active" decides.
        Prefs.with(app).write("fullrate", "admob,monad");
        Prefs.with(app).write("active", "monad");
        AdUtil.getAdvertiseFullScreen(app);
        // Monad answers at once, without the networks' posted failures.
        assertEquals(1, windows().size());
    }

    @Test
    public void emptyRateListsFallBackToActive() {
        Prefs.with(app).write("active", "monad");
        for (String rate : new String[]{"fullrate", "bannerrate", "nativerate"}) Prefs.with(app).write(rate, "[]");
        LinearLayout banner = new LinearLayout(app), nativeAd = new LinearLayout(app);
        AdUtil.getAdvertiseFullScreen(app);
        AdUtil.getBanner(app, banner, true);
        AdUtil.getNative(app, nativeAd);
        // Each of the three calls falls back to the active source and shows exactly one ad.
        assertEquals(1, windows().size());
        assertEquals(1, banner.getChildCount());
        assertEquals(1, nativeAd.getChildCount());
    }

    @Test
    public void appnextWithNoAppsIsAnsweredOnTheAppsQueue() throws Exception {
        // A local server on a free port answers every path with an empty apps list.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = "{\"apps\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        Appnext appnext = new Appnext(app);
        Field uri = Appnext.class.getDeclaredField("uri");
        uri.setAccessible(true);
        // Points Appnext's request at the local server by setting the private uri field.
        uri.set(appnext, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        // Answered on the app's one queue (the listener sees it), and an empty list posts nothing.
        final int[] finished = {0};
        VolleyController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished[0]++);
        try {
            appnext.showNotification();
            // The listener counts finished requests on the shared queue. A request sent on some
            // other queue would never be counted, and the wait would time out.
            idleUntil(() -> finished[0] == 1);
        } finally {
            // Stopping the queue in finally keeps its threads from outliving the test, even when
            // the wait fails.
            VolleyController.getInstance().getRequestQueue().stop();
            http.stop(0);
        }
    }

    @Test
    public void monadBannerAddsItsCard() {
        Prefs.with(app).write("bannerrate", "[\"monad\"]");
        LinearLayout layout = new LinearLayout(app);
        AdUtil.getBanner(app, layout, true);
        // The card's title comes from the single stored house ad.
        assertEquals("Notes", ((TextView) layout.getChildAt(0).findViewById(R.id.adTitle)).getText().toString());
    }

    @Test
    public void noNetworkAsksNothing() {
        // A null active network stands for no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LinearLayout layout = new LinearLayout(app);
        AdUtil.getBanner(app, layout, true);
        // Even when "monad" is named outright, nothing may be added without a network.
        AdUtil.getAdvertiseFullScreen(app, "monad");
        assertEquals(0, layout.getChildCount());
        assertTrue(windows().isEmpty());
    }
}
