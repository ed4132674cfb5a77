/*
 * Tests the request classes in this package: the request line built from method, URI and protocol
 * version, detection of Expect: 100-continue, clone, and RequestBuilder.copy applied to a POST, a
 * GET and a plain request from the HTTP library. Each test builds its own requests, so nothing is
 * shared between them.
 */
package net.jalvovia.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpVersion;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import java.net.URI;
import java.nio.charset.StandardCharsets;

public class HttpRequestsTest {

    @Test
    public void requestsCarryMethodUriHeadersAndEntity() throws Exception {
        HttpGet get = new HttpGet(URI.create("http://example.test/a?b=1"));
        assertEquals("GET http://example.test/a?b=1 HTTP/1.1", get.getRequestLine().toString());
        // A null URI prints as "/" in the request line.
        assertEquals("HEAD / HTTP/1.1", new HttpHead(null).getRequestLine().toString());

        HttpPost post = new HttpPost(URI.create("http://example.test/p"));
        post.setEntity(new StringEntity("body", StandardCharsets.UTF_8));
        // expectContinue stays false until an Expect header is added, and the mixed-case value
        // "100-Continue" is accepted.
        assertFalse(post.expectContinue());
        post.addHeader("Expect", "100-Continue");
        assertTrue(post.expectContinue());
        // A new protocol version replaces HTTP/1.1 in the request line, while method and URI stay
        // as they were.
        post.setProtocolVersion(HttpVersion.HTTP_1_0);
        assertEquals("POST http://example.test/p HTTP/1.0", post.getRequestLine().toString());
        assertEquals("body", EntityUtils.toString(post.getEntity()));
        assertFalse(post.isAborted());
    }

    @Test
    public void cloneOwnsHeadersAndEntity() throws Exception {
        HttpPost post = new HttpPost(URI.create("http://example.test/p"));
        post.addHeader("X-A", "1");
        post.setEntity(new StringEntity("body", StandardCharsets.UTF_8));

        // The copy gets its own header list and entity: adding X-B to the copy leaves the original
        // without it, X-A carries over, and the entities are distinct objects with the same
        // content.
        HttpPost copy = (HttpPost) post.clone();
        copy.addHeader("X-B", "2");

        assertNull(post.getFirstHeader("X-B"));
        assertEquals("1", copy.getFirstHeader("X-A").getValue());
        assertNotSame(post.getEntity(), copy.getEntity());
        assertEquals("body", EntityUtils.toString(copy.getEntity()));
        assertEquals(post.getURI(), copy.getURI());
    }

    @Test
    public void builderCopiesRequest() throws Exception {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(5).build();
        HttpPost post = new HttpPost(URI.create("http://example.test/form"));
        post.addHeader("X-A", "1");
        post.setConfig(config);

        // a POST keeps its headers, its config and its body
        post.setEntity(new StringEntity("raw", StandardCharsets.UTF_8));
        // The copied POST keeps the same config object (assertSame), its headers and its body.
        HttpUriRequest kept = RequestBuilder.copy(post).build();
        assertEquals("POST", kept.getMethod());
        assertEquals("1", kept.getFirstHeader("X-A").getValue());
        assertSame(config, ((HttpContextHolder) kept).getConfig());
        assertEquals("raw", EntityUtils.toString(((HttpEntityEnclosingRequest) kept).getEntity()));

        // a GET moved to a new target
        HttpUriRequest get = RequestBuilder.copy(new HttpGet(URI.create("http://example.test/x")))
                .setUri(URI.create("http://other.test/y?a=1")).build();
        // setUri replaces the whole target, query included; a GET that never had a config comes
        // out with a null config.
        assertEquals("http://other.test/y?a=1", get.getURI().toString());
        assertNull(((HttpContextHolder) get).getConfig());

        // a plain request: the request line is parsed, no entity
        HttpUriRequest other = RequestBuilder.copy(new BasicHttpRequest("DELETE", "/z")).build();
        // For a BasicHttpRequest the method and URI come from its request line, and the result
        // does not implement HttpEntityEnclosingRequest.
        assertEquals("DELETE /z HTTP/1.1", other.getRequestLine().toString());
        assertFalse(other instanceof HttpEntityEnclosingRequest);

        // A null source request is rejected at copy time, before any building.
        assertThrows(IllegalArgumentException.class, () -> RequestBuilder.copy(null));
    }
}
