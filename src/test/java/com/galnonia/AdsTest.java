/*
 * Tests the Player tab's ad banner against a local HTTP server. Each test starts its own server
 * through openPlayerTab, then builds Tabactivity so the Player screen fetches its feed from that
 * server. The test then steps the looper with Host.runUntil until the banner shows an image or the
 * feed count rises. Images always come from files, so one test can swap in an empty feed without
 * breaking the rest. stopServer frees the port after each test so the next test can bind it again.
 */
package com.galnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.galnonia.host.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private HttpServer server;
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it
     * inside runUntil.
     */
    private final AtomicInteger feedsServed = new AtomicInteger();

    /** Serves stubs/ads on the port that ad_api_url names, the feed replaced by feed when given. */
    private PlayerActivity openPlayerTab(String feed) throws Exception {
        Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ad_api_url));
        // Only the port is taken from ad_api_url; the server always listens on 127.0.0.1.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", api.getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Example: with feed "<feed></feed>", a request for the API path gets those bytes,
            // while any other path P is read from stubs/ads/P. With feed null, the API path is
            // also read from a file.
            byte[] body = feed != null && path.equals(api.getPath()) ? feed.getBytes()
                    : Files.readAllBytes(Paths.get("stubs/ads", path));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after the body is written and the exchange closed, so a count above
            // zero means the app has received the whole feed.
            if (path.equals(api.getPath())) {
                feedsServed.incrementAndGet();
            }
        });
        server.start();
        // setup() runs the full lifecycle up to resume. The first tab is selected by default, so
        // Host.screen returns the Player screen.
        Tabactivity tabs = Robolectric.buildActivity(Tabactivity.class).setup().get();
        return (PlayerActivity) Host.screen(tabs);
    }

    @After
    public void stopServer() {
        // A zero delay closes the socket at once, so the next test can bind the same port.
        server.stop(0);
    }

    @Test
    public void bannerShowsAnAdAndATapOpensItsLink() throws Exception {
        PlayerActivity player = openPlayerTab(null);
        assertTrue(Host.runUntil(() -> player.image.getDrawable() instanceof BitmapDrawable, 10000));
        // The feed's last item shows first: ad2.png, 300 px wide.
        assertEquals(300, ((BitmapDrawable) player.image.getDrawable()).getBitmap().getWidth());
        player.image.performClick();
        Intent opened = shadowOf(player.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://melody.radio.example/ads/two", opened.getDataString());
        player.onPause();
    }

    @Test
    public void aReopenedPlayerShowsAnAdThatIsNotRecycled() throws Exception {
        PlayerActivity first = openPlayerTab(null);
        assertTrue(Host.runUntil(() -> first.image.getDrawable() instanceof BitmapDrawable, 10000));
        first.onPause();
        first.onDestroy();
        // A fresh Tabactivity has its own LocalActivityManager, so this builds a new
        // PlayerActivity instead of reusing the destroyed one.
        PlayerActivity reopened = (PlayerActivity) Host.screen(Robolectric.buildActivity(Tabactivity.class).setup().get());
        assertTrue(Host.runUntil(() -> reopened.image.getDrawable() instanceof BitmapDrawable, 10000));
        // The new screen's bitmap must still be usable after the first screen was paused and
        // destroyed.
        assertFalse(((BitmapDrawable) reopened.image.getDrawable()).getBitmap().isRecycled());
        reopened.onPause();
    }

    @Test
    public void feedWithoutAdsStartsNoTimerAndATapOpensNothing() throws Exception {
        PlayerActivity player = openPlayerTab("<feed></feed>");
        assertTrue(Host.runUntil(() -> feedsServed.get() > 0, 10000));
        // A condition that never holds makes runUntil step the looper for the full 500 ms, giving
        // the app time to handle the empty feed before the checks.
        Host.runUntil(() -> false, 500);
        assertNull(player.timer);
        assertTrue(player.ListOfAdLinks.isEmpty());
        player.image.performClick();
        // With no links, the tap must start no activity at all.
        assertNull(shadowOf(player.getApplication()).getNextStartedActivity());
    }

    @Test
    public void missingOrEmptyAdurlOrAdlinkLeavesThatFieldUnset() throws Exception {
        PlayerActivity player = openPlayerTab("<feed></feed>");
        // Each <ads> element yields one AdObject in document order, even one with neither field.
        // An empty element such as <adurl/> or <adlink></adlink> counts the same as a missing one.
        List<AdObject> ads = player.parseAdsXml("<feed><ads><adurl/><adlink>http://a.example/</adlink></ads>"
                + "<ads><adurl>http://b.example/b.png</adurl><adlink></adlink></ads>"
                + "<ads><adlink>http://c.example/</adlink></ads><ads><adurl>http://d.example/d.png</adurl></ads></feed>");
        assertEquals(4, ads.size());
        assertNull(ads.get(0).getAdUrl());
        assertEquals("http://a.example/", ads.get(0).getAdLink());
        assertEquals("http://b.example/b.png", ads.get(1).getAdUrl());
        assertNull(ads.get(1).getAdLink());
        assertNull(ads.get(2).getAdUrl());
        assertEquals("http://c.example/", ads.get(2).getAdLink());
        assertEquals("http://d.example/d.png", ads.get(3).getAdUrl());
        assertNull(ads.get(3).getAdLink());
    }
}
