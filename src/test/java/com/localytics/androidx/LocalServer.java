/*
 * Runs an HTTP server on a system-chosen loopback port for tests. Each incoming request becomes a
 * Request (method, URI, lower-cased headers, body inflated when gzip-encoded) and is queued, and
 * the reply comes from answers by matching the path suffix. Tests register answers, point the code
 * under test at host() or port(), then call next() to take the recorded requests in arrival order.
 * close() stops the server.
 */
package com.localytics.androidx;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Stand-in backend on 127.0.0.1 for the upload tests: records each request, answers per path. */
final class LocalServer implements AutoCloseable
{
    /**
     * One recorded request. Headers keep only the first value of each name, stored under the
     * lower-cased name, so a lookup such as "content-encoding" works whatever case the client
     * sent.
     */
    static final class Request
    {
        String method, uri, body;
        Map<String, String> headers = new ConcurrentHashMap<>();
    }

    final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    /** Path suffix -> status, body (a body starting with "gzip:" is sent compressed). */
    final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    LocalServer() throws Exception
    {
        // Port 0 lets the system pick a free port, which host() and port() read back afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.uri = exchange.getRequestURI().toString();
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(request.headers.get("content-encoding"))) in = new GZIPInputStream(in);
            request.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // If no suffix matches the path, the reply is status 200 with the body "{}".
            Object[] answer = new Object[]{200, "{}"};
            for (Map.Entry<String, Object[]> e : answers.entrySet()) {
                if (exchange.getRequestURI().getPath().endsWith(e.getKey())) answer = e.getValue();
            }
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // For an answer such as "gzip:{...}", the five-character prefix is dropped, the rest
            // is compressed, and the encoding header is added so the client inflates it.
            if (((String) answer[1]).startsWith("gzip:")) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) { gz.write(((String) answer[1]).substring(5).getBytes(StandardCharsets.UTF_8)); }
                body = bytes.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The request is queued before the response goes out, so by the time the client has
            // its answer, next() can already take the request.
            requests.add(request);
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
    }

    String host() { return "127.0.0.1:" + server.getAddress().getPort(); }

    int port() { return server.getAddress().getPort(); }

    Request next() throws InterruptedException
    {
        // Waits at most 10 s, and turns a timeout into a test failure instead of returning null.
        final Request request = requests.poll(10, TimeUnit.SECONDS);
        if (request == null) throw new AssertionError("no request reached the local server");
        return request;
    }

    @Override
    public void close() { server.stop(0); }
}
