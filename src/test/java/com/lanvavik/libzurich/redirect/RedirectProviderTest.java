/*
 * Checks the redirect ContentProvider and RedirectService together through the application's
 * ContentResolver. Rows written by update on path r are filtered by the timestamp in column t and
 * read back through path e. A delete on the base URI stops RedirectService. The last test binds
 * the service, lets it follow HTTP redirects on a local server, and then reads the landing page's
 * body through a cursor on path r. blockPatterns is read directly from the provider instance
 * created for each test.
 */
package com.lanvavik.libzurich.redirect;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.lanvavik.libzurich.RedirectCallback;
import com.lanvavik.libzurich.RedirectIpcContract;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedirectProviderTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final Uri base = Uri.parse("content://" + RedirectProvider.getAuthority(app));
    /**
     * Creating the provider with the authority registers it with Robolectric, so resolver calls on
     * base reach this instance.
     */
    private final RedirectProvider provider = Robolectric.buildContentProvider(RedirectProvider.class)
            .create(RedirectProvider.getAuthority(app)).get();

    @Test
    public void updateStoresARowAndDropsRowsOlderThanThreeHoursOrOverAnHourAhead() {
        long now = System.currentTimeMillis();
        String[] links = {"two-hours-old", "four-hours-old", "half-hour-ahead", "two-hours-ahead"};
        // Offsets of −2 h, −4 h, +0.5 h and +2 h: only −2 h is within three hours back and only
        // +0.5 h is within one hour ahead.
        long[] stamps = {now - 2 * HOUR, now - 4 * HOUR, now + HOUR / 2, now + 2 * HOUR};
        for (int i = 0; i < links.length; i++) {
            ContentValues row = new ContentValues();
            row.put("u", links[i]);
            row.put("d", "https://example.com/" + i);
            row.put("t", stamps[i]);
            resolver.update(Uri.withAppendedPath(base, "r"), row, null, null);
        }

        List<String> kept = new ArrayList<>();
        // Sorting by u puts half-hour-ahead before two-hours-old, which fixes the order of the
        // expected list.
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(base, "e"), new String[] {"u"}, null, null, "u")) {
            while (cursor.moveToNext()) {
                kept.add(cursor.getString(0));
            }
        }
        assertEquals(Arrays.asList("half-hour-ahead", "two-hours-old"), kept);
    }

    @Test
    public void blockPatternsLoadFromTheAssetAndDeleteWithNoTaskStopsTheService() {
        // find() matches anywhere in the string, so a pattern that hits part of a store link is
        // enough.
        assertTrue(blocked("market://details?id=com.example"));
        assertTrue(blocked("https://play.google.com/store/apps/details?id=com.example"));
        assertFalse(blocked("https://example.com/offer"));

        // A delete on the bare base URI removes nothing and returns 0, yet it stops
        // RedirectService.
        assertEquals(0, resolver.delete(base, null, null));
        assertEquals(RedirectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void boundServiceFollowsALinkThroughItsRedirectsAndTheCursorThenReadsThePage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // /ad answers 302 to /page, and /page answers 200 with the 7-byte body landing.
        server.createContext("/ad", exchange -> {
            exchange.getResponseHeaders().add("Location", "/page");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
            exchange.close();
        });
        server.createContext("/page", exchange -> {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 7);
            exchange.getResponseBody().write("landing".getBytes());
            exchange.close();
        });
        // The reported result for /store is the market link itself, not anything beyond it.
        server.createContext("/store", exchange -> {
            exchange.getResponseHeaders().add("Location", "market://details?id=com.example");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
            exchange.close();
        });
        server.start();
        String site = "http://localhost:" + server.getAddress().getPort();
        // A one-element array lets the anonymous callback store its result where the test can read
        // and reset it.
        String[] reached = new String[1];
        RedirectCallback callback = new RedirectCallback() {
            private final Binder binder = new Binder();

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void onResult(String trackId, String url) {
                // trackId and the final URL are joined into one string so a single assertion
                // checks both.
                reached[0] = trackId + " " + url;
            }
        };
        try {
            RedirectService service = Robolectric.buildService(RedirectService.class).create().get();
            // onBind hands back the stub, which the test calls directly with no service
            // connection.
            RedirectIpcContract.RedirectStub stub = (RedirectIpcContract.RedirectStub) service.onBind(new Intent());
            stub.loadPage(site + "/store", "t2", callback);
            await(reached);
            assertEquals("t2 market://details?id=com.example", reached[0]);
            // Cleared so that await waits for the next result instead of returning at once.
            reached[0] = null;
            stub.loadPage(site + "/ad", "t1", callback);
            await(reached);
        } finally {
            server.stop(0);
        }
        assertEquals("t1 " + site + "/page", reached[0]);
        // The cursor on path r serves the page body; requery must succeed before the first row is
        // read.
        Cursor cursor = resolver.query(Uri.withAppendedPath(base, "r"), null, null, null, null);
        assertTrue(cursor.requery());
        assertTrue(cursor.moveToFirst());
        assertEquals("landing", cursor.getString(0));
    }

    private static void await(String[] reached) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // callbacks posted to it run. On timeout it returns quietly and leaves reached[0] null for
        // the assertion to catch.
        for (int i = 0; i < 500 && reached[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean blocked(String link) {
        for (Pattern pattern : provider.blockPatterns) {
            if (pattern.matcher(link).find()) {
                return true;
            }
        }
        return false;
    }
}
