package com.inmobi.rendering.prefetch;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for InMobi's ad prefetcher (obfuscated prefetch.c), the owner of the c_2$... classes of
 * this package: it queues prefetch requests and runs them one at a time (c_2$4), loading each in
 * a WebView on the main thread (b_2, followed by c_2$b_2$1...) or with a plain HTTP GET (c_3), and
 * tells its listener of each success or failure.
 * It holds no anonymous classes, whose names would clash with the c_2$1... classes.
 */
public final class c_2 {

    /** Told of each prefetch: a on success, b on failure. */
    public interface a_3 {
        void a(a_2 request);

        void b(a_2 request);
    }

    /** Prefetch settings: a = retries of a plain load, c = load timeout in seconds. */
    public static final class e_2 {
        public int a = 2;
        public int c = 30;
    }

    public static final e_2 j = new e_2();

    /** When the last request was dispatched (elapsedRealtime). */
    long l;
    final a_3 m;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public c_2(a_3 listener) {
        this.m = listener;
    }

    /** Queues the request. */
    static void access$2000(c_2 prefetcher, a_2 request) {
        prefetcher.queue.execute(new c_2$4(prefetcher, request));
    }

    /** The request's headers (an empty map when it has none). */
    static HashMap c(a_2 request) {
        return request.d == null ? new HashMap<String, String>() : new HashMap<>(request.d);
    }

    /** Loads a request in a WebView, which must be made on the main thread. */
    static final class b_2 {
        final a_3 a;

        b_2(a_3 listener) {
            this.a = listener;
        }

        void a(a_2 request) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new c_2$b_2$1(this, request, handler));
        }
    }

    /** Loads a request with a plain HTTP GET, trying it up to its number of tries. */
    static final class c_3 {
        private final a_3 a;

        c_3(a_3 listener) {
            this.a = listener;
        }

        void a(a_2 request) {
            for (int attempt = 0; attempt < request.f; attempt++) {
                if (load(request)) {
                    a.a(request);
                    return;
                }
            }
            a.b(request);
        }

        private static boolean load(a_2 request) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.b).openConnection();
                connection.setConnectTimeout(j.c * 1000);
                connection.setReadTimeout(j.c * 1000);
                Map<String, String> headers = c(request);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    return false;
                }
                try (InputStream body = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    while (body.read(buffer) != -1) {
                        // Read the whole response, which is what a prefetch is for.
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
