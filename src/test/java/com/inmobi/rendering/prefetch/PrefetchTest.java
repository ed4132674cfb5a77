/*
 * Drives the prefetcher c_2 against a local HTTP server, using a shadow WebView that replays the
 * page-started, error and page-finished callbacks a real WebView would send. The server records
 * each path together with its X-Ad header, answers 404 for /missing and answers /slow only after a
 * delay. The test listener records one 'ok' or 'failed' line per request. The test checks that
 * nothing for /disabled reaches the server or the listener after storeConfig(true), and that
 * success, an HTTP error and a timeout are each reported once. It also checks that a load
 * finishing after its timeout adds no further report.
 */
package com.inmobi.rendering.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.inmobi.commons.core.configs.h_2;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrefetchTest.LoadingWebView.class)
public class PrefetchTest {

    /**
     * Robolectric's WebView loads nothing; this one does what a WebView tells its client: page
     * started, then (from the local server's answer) an error if any, then page finished.
     */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * The real WebView is passed as the view argument of every client callback below.
         */
        @RealObject WebView view;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // Runs ShadowWebView's own handling of the load before replaying the client callbacks
            // on the view's client.
            super.loadUrl(url, headers);
            WebViewClient client = getWebViewClient();
            Handler main = new Handler(Looper.getMainLooper());
            // onPageStarted fires synchronously on the calling thread, before any network work
            // begins.
            client.onPageStarted(view, url, null);
            // The request runs on its own thread so that a slow answer does not block the caller,
            // since /slow sleeps 1500 ms. The outcome is posted back to the main looper, where the
            // test runs it with idle().
            new Thread(() -> {
                int status;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    headers.forEach(connection::setRequestProperty);
                    status = connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    // -1 marks a connection failure and cannot clash with any HTTP status.
                    status = -1;
                }
                // Copied into an effectively final local so the lambda posted below can capture
                // it.
                int code = status;
                main.post(() -> {
                    // Mirrors a WebView. A connection failure goes to onReceivedError and any
                    // status of 400 or more goes to onReceivedHttpError, for example 404 for
                    // /missing. Both cases, like a success, end with onPageFinished.
                    if (code < 0) {
                        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "failed", url);
                    } else if (code >= 400) {
                        client.onReceivedHttpError(view, null, new WebResourceResponse("text/html", "utf-8", code, "error", null, null));
                    }
                    client.onPageFinished(view, url);
                });
            }).start();
        }
    }

    private HttpServer server;
    private String base;
    /**
     * Listener outcomes in arrival order, such as 'ok /ok'; the list is synchronized because it is
     * appended from callbacks while polling loops read its size.
     */
    private final List<String> told = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each request's path joined to its X-Ad header value, or to 'null' when the header is absent;
     * it is appended from the server's handler threads.
     */
    private final List<String> headerSeen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Incremented only after the /slow exchange is closed, so a non-zero value tells the test the
     * shadow's late page-finished is on its way.
     */
    private final AtomicInteger slowDone = new AtomicInteger();
    private c_2 prefetcher;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            headerSeen.add(path + ":" + exchange.getRequestHeaders().getFirst("X-Ad"));
            int status = 200;
            if (path.equals("/missing")) {
                status = 404;
            } else if (path.equals("/slow")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            if (path.equals("/slow")) {
                slowDone.incrementAndGet();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        com.inmobi.commons.a.a_2.a(RuntimeEnvironment.getApplication());
        c_2.j.a = 2;
        c_2.j.c = 1;
        // The listener's first method records successes and its second records failures, each with
        // the part of the URL after base, so the final assertion can compare plain paths in order.
        prefetcher = new c_2(new c_2.a_3() {
            @Override
            public void a(a_2 request) {
                told.add("ok " + request.b.substring(base.length()));
            }

            @Override
            public void b(a_2 request) {
                told.add("failed " + request.b.substring(base.length()));
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds a new config object with the argument assigned to it and hands it to the config
     * store. The test calls this before each phase so that the next prefetch sees the value stored
     * last.
     */
    private static void storeConfig(boolean prefetchDisabled) {
        h_2 fetched = new h_2();
        fetched.g = prefetchDisabled;
        com.inmobi.commons.core.configs.b_2.a().b(fetched);
    }

    /**
     * Starts the task and joins it, so each prefetch has been handed over before the test begins
     * waiting for callbacks.
     */
    private void run(Thread thread) throws InterruptedException {
        thread.start();
        thread.join();
    }

    /**
     * Polls for up to 10 seconds, draining the main looper each round so that posted WebView
     * callbacks run. It then asserts the exact count, which also catches an extra report.
     */
    private void awaitTold(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (told.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, told.size());
    }

    @Test
    public void webViewPrefetchIsQueuedWhenConfigAllowsAndReportsLoadsErrorsAndTimeouts() throws Exception {
        storeConfig(true);
        // If anything were sent for /disabled, it would show up in the headerSeen and told
        // assertions below.
        run(new c_2$1(prefetcher, base + "/disabled", true));
        storeConfig(false);
        // Only this request carries headers, so headerSeen shows '/ok:42' and 'null' for the other
        // paths.
        run(new c_2$2(prefetcher, base + "/ok", Collections.singletonMap("X-Ad", "42")));
        awaitTold(1);
        run(new c_2$1(prefetcher, base + "/missing", true));
        awaitTold(2);
        // /slow is answered with 200 only after 1500 ms, so the 'failed /slow' reported here comes
        // from the prefetcher giving up and not from the server's status.
        a_2 slow = new a_2(base + "/slow", true, true, 1);
        c_2.access$2000(prefetcher, slow);
        awaitTold(3);
        assertEquals(List.of("ok /ok", "failed /missing", "failed /slow"), told);
        assertEquals(List.of("/ok:42", "/missing:null", "/slow:null"), headerSeen);
        assertTrue(slow.g.get());

        // The late page-finished of the timed-out load reports no success.
        long deadline = System.currentTimeMillis() + 5_000;
        // Waits until the server has finished answering /slow, then sleeps briefly so the shadow's
        // thread can post its callbacks before idle() runs them.
        while (slowDone.get() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, told.size());
    }
}
