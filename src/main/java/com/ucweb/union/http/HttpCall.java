/*
 * Performs one HTTP exchange over HttpURLConnection and reports the outcome as an int, 0 for
 * success and a negative code naming the failing step. execute() adds default headers through
 * prepareRequest, opens and configures the connection in openConnection, writes any body and
 * connects. readResponse() then reads the status, picks the input or error stream, unwraps gzip
 * and stores an HttpResponse. The fields prepared, connection and response carry state between
 * these steps, so execute must return 0 before readResponse is called. enqueue runs both on a
 * background executor and reports through a callback.
 */
package com.ucweb.union.http;

import android.os.Build;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferedSink;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.io.GzipSource;
import com.ucweb.union.base.io.IoUtils;
import com.ucweb.union.base.task.TaskExecutor;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.net.ResponseBody;
import com.ucweb.union.useragent.UserAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpCall {
    public final HttpClient client;
    public final HttpRequest request;
    /**
     * Copy of request with default headers added; it configures the connection and becomes the
     * request of the built response.
     */
    private HttpRequest prepared;
    /**
     * Set only when openConnection succeeds; readResponse reads status, headers and streams from
     * it.
     */
    public HttpURLConnection connection;
    /**
     * Once set, readResponse returns 0 at once without reading the connection again.
     */
    public HttpResponse response;
    /**
     * Shared body with no content type and zero length; each source() call returns a new empty
     * Buffer, so readers never share position.
     */
    private static final ResponseBody EMPTY;
    static {
        HttpCall.class.getSimpleName();
        EMPTY = new ResponseBody() {
            @Override
            public final MediaType contentType() { return null; }
            @Override
            public final long contentLength() { return 0; }
            @Override
            public final BufferedSource source() { return new Buffer(); }
        };
    }
    
    /**
     * Nothing is sent until execute or enqueue is called.
     */
    public HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }
    
    /**
     * Runs execute() and readResponse() on the SDK's pool; a code other than 0 reaches the callback
     * as an HttpException with that code, a response (of any status) as onResponse.
     */
    public final void enqueue(final HttpCallback callback) {
        TaskExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                // readResponse runs only after execute returned 0, and the callback is invoked on
                // the pool thread, not the caller's.
                int code = execute();
                if (code == 0) {
                    code = readResponse();
                }
                if (code != 0) {
                    callback.onFailure(request, new HttpException(code, null));
                } else {
                    callback.onResponse(response);
                }
            }
        });
    }

    /**
     * Steps run in order: prepare headers, open, set method and headers, write body, connect. Each
     * failure returns at once, so later steps never run on a half-built connection.
     */
    public final int execute() {
        if (request == null) {
            return -4;
        }
        
        // Build request headers.
        try {
            // An IOException from prepareRequest gives -4, the same code as a null request.
            prepared = prepareRequest(request);
        } catch (IOException ignored) {
            return -4;
        }
        
        // Open connection.
        if (prepared == null) {
            return -9;
        }
        // openConnection's code is passed through unchanged.
        int code = openConnection();
        if (code != 0) {
            return code;
        }
        
        // Config request headers.
        code = -322;
        try {
            connection.setRequestMethod(prepared.method);
        } catch (ProtocolException ignored) {
            return code;
        }
        // setRequestProperty overwrites an earlier value for the same key, so of several values
        // for one header the connection keeps the last.
        for (final Map.Entry<String, List<String>> entry : prepared.headers.entrySet()) {
            for (final String value : entry.getValue()) {
                connection.setRequestProperty(entry.getKey(), value);
            }
        }
        
        // Write request body.
        final RequestBody body = prepared.body;
        if (body != null) {
            connection.setDoOutput(true);
            // Set after the header loop, so it replaces any Content-Type the request carried.
            connection.setRequestProperty("Content-Type", body.contentType().toString());
            code = -4;
            try {
                final long length = body.contentLength();
                // A known length streams with a fixed size, e.g. 1500 sends Content-Length 1500;
                // zero or a negative unknown length uses chunked mode with 8192-byte chunks.
                if (length > 0) {
                    connection.setRequestProperty("Content-Length", String.valueOf(length));
                    connection.setFixedLengthStreamingMode((int) length);
                } else {
                    connection.setChunkedStreamingMode(8192);
                }
                // getOutputStream opens the connection itself; closing the sink pushes out its
                // buffered bytes before the response is read.
                final BufferedSink sink = IoUtils.buffer(IoUtils.sink(connection.getOutputStream()));
                body.writeTo(sink);
                AdSdkUtils.closeQuietly(sink);
            } catch (IOException ignored) {
                return code;
            }
        }
        
        // Make connection.
        try {
            // After a body was written the connection is already open and connect() is ignored;
            // the timeout and unknown-host catches come before IOException because both are
            // subclasses of it.
            connection.connect();
        } catch (SocketTimeoutException e) {
            return -118;
        } catch (UnknownHostException e) {
            return -137;
        } catch (IOException e) {
            return -104;
        }
        
        return 0;
    }
    
    /**
     * Needs prepared to be set. Returns -302 for protocols other than http and https, -102 for any
     * IOException while opening, the HttpException code for TLS setup failures, and 0 after
     * storing the connection.
     */
    private int openConnection() {
        if (prepared == null) {
            return -4;
        }
        
        URL url = prepared.url;
        final String protocol = url.getProtocol();
        final boolean support = StringUtils.equalsIgnoreCase(protocol, "http") || StringUtils.equalsIgnoreCase(protocol, "https");
        if (!support) {
            // Only http and https are supported.
            return -302;
        }

        int code = -102;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(client.connectTimeoutMillis);
            conn.setReadTimeout(client.readWriteTimeoutMillis);
            conn.setDoInput(true);
            // Redirects are not followed, so a 3xx status reaches readResponse with no stream and
            // an empty body.
            conn.setInstanceFollowRedirects(false);
            
            // Only https URLs whose connection is an HttpsURLConnection get the freshly
            // initialised TLS socket factory.
            if (prepared.url.getProtocol().equalsIgnoreCase("https") && conn instanceof HttpsURLConnection) {
                try {
                    final HttpsURLConnection https = (HttpsURLConnection) conn;
                    SSLContext context = null;
                    try {
                        // Use the platform's default trust managers.
                        context = SSLContext.getInstance("TLS");
                        context.init(null, null, null);
                    } catch (NoSuchAlgorithmException e) {
                        throw new HttpException(-113, e);
                    } catch (KeyManagementException e) {
                        throw new HttpException(-134, e);
                    }
                    
                    https.setSSLSocketFactory(context.getSocketFactory());
                } catch (final HttpException e) {
                    // The inner catch turns TLS failures into their own code before the outer
                    // IOException catch could map them to -102.
                    return code = e.code;
                }
            }
            connection = conn;
        } catch (IOException ignored) {
            return code;
        }
        return 0;
    }

    /**
     * Requires execute to have returned 0. Status 2xx reads the input stream, 400 and above the
     * error stream, and anything else has no stream; header reading gives -7 on timeout and -320
     * on other I/O errors.
     */
    public final int readResponse() {
        if (response != null) {
            return 0;
        }
        
        int code;
        int http_code;
        String http_message;
        try {
            http_code = connection.getResponseCode();
            http_message = connection.getResponseMessage();
        } catch (SocketTimeoutException e) {
            return -7;
        } catch (IOException e) {
            return -320;
        }

        final InputStream stream;
        if (http_code >= 200 && http_code < 300) {
            try {
                stream = connection.getInputStream();
            } catch (IOException e) {
                return -324;
            }
        } else if (http_code >= 400) {
            // The error stream can be null, which leads to EMPTY below.
            stream = connection.getErrorStream();
        } else {
            stream = null;
        }

        ResponseBody body;
        if (stream != null) {
            String content_length = null;
            code = -320;
            try {
                BufferedSource source;
                String ce = connection.getHeaderField("Content-Encoding");
                // A gzip body is decompressed and its Content-Length is dropped, because that
                // header counts compressed bytes while the source yields decompressed ones.
                if (StringUtils.isEmpty(ce) || !ce.equalsIgnoreCase("gzip")) {
                    source = IoUtils.buffer(IoUtils.source(stream));
                    content_length = connection.getHeaderField("Content-Length");
                } else {
                    source = IoUtils.buffer(new GzipSource(IoUtils.source(stream)));
                }
                
                // exhausted() reads ahead; an empty body needs no Content-Type and becomes EMPTY.
                if (source.exhausted()) {
                    body = EMPTY;
                } else {
                    final String content_type = connection.getHeaderField("Content-Type");
                    if (StringUtils.isEmpty(content_type)) {
                        // A non-empty body without Content-Type fails with -320.
                        return code;
                    } else {
                        final MediaType media_type = MediaType.parse(content_type);
                        // With no usable length the whole body is read into memory now; with a
                        // length the body keeps the live source, so reading it later still reads
                        // the connection.
                        if (StringUtils.isEmpty(content_length)) {
                            body = ResponseBody.create(media_type, source.readByteString());
                        } else {
                            body = ResponseBody.create(media_type, Long.valueOf(content_length), source);
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                return -7;
            } catch (IOException e) {
                return code;
            }
        } else {
            body = EMPTY;
        }
    
        final HttpResponse.Builder response = new HttpResponse.Builder();
        // The prepared request, with its added headers, is attached rather than the caller's
        // original.
        response.request = prepared;
        response.code = http_code;
        response.message = http_message;
        response.headers = connection.getHeaderFields();
        response.body = body;
        // Kept in the field so enqueue's callback and repeat calls return this same response.
        this.response = response.build();
        return 0;
    }

    /**
     * Adds defaults only for headers the caller left unset. For Host, a port equal to the
     * protocol's default is dropped: host h with port 8080 gives h:8080, https with port 443 gives
     * h; other protocols have default -1, so any explicit port is kept.
     */
    static HttpRequest prepareRequest(HttpRequest request) throws IOException {
        final HttpRequest.Builder builder = request.newBuilder();
        
        if (request.header("Host") == null) {
            final URL url = request.url;
            String protocol = url.getProtocol();
            int defaultPort = StringUtils.equalsIgnoreCase(protocol, "http") ? 80 : StringUtils.equalsIgnoreCase(protocol, "https") ? 443 : -1;
            int port = url.getPort();
            if (port != -1 && port != defaultPort) {
                protocol = url.getHost() + ":" + port;
            } else {
                protocol = url.getHost();
            }
            builder.setHeader("Host", protocol);
        }
        
        if (request.header("Connection") == null) {
            // When AdSdkUtils.sdk(FROYO) is true a keep-alive header is sent; otherwise keep-alive
            // is switched off for the whole process through the http.keepAlive system property.
            if (AdSdkUtils.sdk(Build.VERSION_CODES.FROYO)) {
                builder.setHeader("Connection", "keep-alive");
            } else {
                System.setProperty("http.keepAlive", "false");
            }
        }
        
        if (request.header("Accept-Encoding") == null) {
            builder.setHeader("Accept-Encoding", "gzip, deflate");
        }
        
        if (request.header("User-Agent") == null) {
            // The value is whatever UserAgent.initUserAgent stored, or its fixed default.
            builder.setHeader("User-Agent", UserAgent.getUserAgent());
        }
        
        return builder.build();
    }
}
