/*
 * Checks HttpCall's exchange through HttpClient against AdPlatformServer, where execute() and then
 * readResponse() each return 0 on success and the response holds its code, the request that was
 * sent and a readable body. One test walks a POST with default headers, a gzip body, a 404 with an
 * error body, an unsupported scheme and an unknown host reached through enqueue. The settings,
 * collect and log hosts named in the URLs all reach the same server, which logs each request by
 * path.
 */
package com.ucweb.union.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.useragent.UserAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import testsupport.AdPlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HttpCallTest {
    /**
     * The process-wide server, reset before each test so earlier answers and request logs do not
     * carry over.
     */
    private AdPlatformServer server;

    @Before
    public void setUp() {
        server = AdPlatformServer.get();
        server.reset();
    }

    /**
     * A new HttpClient for each call, so calls share no client state.
     */
    private static HttpCall call(HttpRequest request) {
        return new HttpClient().newCall(request);
    }

    /** HttpCall's rules: default headers, gzip decoding, 4xx error bodies, failure codes. */
    @Test
    public void exchangeRules() throws Exception {
        // Defaults are added to a copy; an https settings host reaches the stand-in; the body is posted.
        server.answer("/usetting/v1/fetch_config", 200, "application/json", "{}");
        HttpRequest post = HttpRequest.builder().url("https://settings.adplatform.example/usetting/v1/fetch_config")
                .method("POST", RequestBody.create(MediaType.parse("application/json"), "{\"app_id\":\"a\"}")).build();
        HttpCall posted = call(post);
        // Sending and reading are two separate steps, and each returns 0 when it succeeds.
        assertEquals(0, posted.execute());
        assertEquals(0, posted.readResponse());
        // The Host header is set on the request the response holds but is absent from the caller's
        // own request, which shows the defaults went onto a copy.
        assertEquals("settings.adplatform.example", posted.response.request.header("Host"));
        assertNull(post.header("Host"));
        AdPlatformServer.Request received = server.requests("/usetting/v1/fetch_config").get(0);
        assertEquals(UserAgent.getUserAgent(), received.header("User-Agent"));
        assertEquals("gzip, deflate", received.header("Accept-Encoding"));
        assertEquals("application/json", received.header("Content-Type"));
        assertEquals("{\"app_id\":\"a\"}", received.bodyText());
        assertEquals("{}", posted.response.body.string());

        // A gzip body is decoded; its Content-Length (the compressed size) is not used.
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("retcode=0 and more".getBytes(StandardCharsets.UTF_8));
        }
        // The server sends the gzipped bytes with Content-Encoding gzip, and the client asks for
        // them in its Accept-Encoding.
        server.answer("/collect", 200, "text/plain", zipped.toByteArray(), "Content-Encoding", "gzip");
        HttpCall gz = call(HttpRequest.builder().url("http://collect.stats.example/collect?zip=gzip").build());
        assertEquals(0, gz.execute());
        assertEquals(0, gz.readResponse());
        // The whole text comes back, so reading went past the compressed length that
        // Content-Length gave.
        assertEquals("retcode=0 and more", gz.response.body.string());

        // A 4xx status reads the error body.
        server.answer("/log/client.log", 404, "text/plain", "no such log");
        HttpCall missing = call(HttpRequest.builder().url("http://log.stats.example/log/client.log").build());
        // A 404 still yields 0 from both steps: the status is stored in the response, not reported
        // as a failure code.
        assertEquals(0, missing.execute());
        assertEquals(0, missing.readResponse());
        assertEquals(404, missing.response.code);
        assertFalse(missing.response.isSuccessful());
        assertEquals("no such log", missing.response.body.string());

        // Only http and https.
        assertEquals(-302, call(HttpRequest.builder().url("ftp://files.example/file").build()).execute());

        // An unknown host reaches enqueue's callback as an HttpException with code -137.
        final AtomicInteger code = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        // Both callbacks count the latch down so the wait ends either way; the code stays 0 if
        // onResponse is the one that runs.
        call(HttpRequest.builder().url("http://no-such-host.invalid/").build()).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, HttpException exception) {
                code.set(exception.code);
                done.countDown();
            }

            @Override
            public void onResponse(HttpResponse response) {
                done.countDown();
            }
        });
        // The 30 s limit leaves time for the host lookup to fail before the test gives up.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(-137, code.get());
    }
}
