package testsupport;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the DNS names of the ad platform's servers: a JVM-wide URL handler for http and
 * https that sends the hosts the SDK names (settings.adplatform.example, collect.stats.example,
 * log.stats.example) over plain http to the local stand-in server (AdPlatformServer), keeping path
 * and query. Every other URL goes to the JDK's own handlers.
 *
 * The target port is read from the system property PORT_PROPERTY at each connection, so the
 * handler may be installed once per JVM even when several class loaders (Robolectric sandboxes)
 * load this class.
 */
public final class StandInUrls {
    private static final String PORT_PROPERTY = "testsupport.adplatform.port";
    private static final String INSTALLED_PROPERTY = "testsupport.adplatform.urls";

    /** The hosts the SDK's code names. */
    private static final Set<String> HOSTS = new HashSet<>(Arrays.asList(
            "settings.adplatform.example", "collect.stats.example", "log.stats.example"));

    private StandInUrls() {
    }

    /** Sends the hosts to 127.0.0.1:port from now on; installs the handler on the first call. */
    public static synchronized void install(int port) {
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        if (System.getProperty(INSTALLED_PROPERTY) != null) {
            return;
        }
        try {
            // URLs made before the factory is set keep the JDK's handlers; new URL(context, spec)
            // reuses its context's handler.
            final URL http = new URL("http://localhost/");
            final URL https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> {
                if ("http".equals(protocol)) {
                    return new Handler(http, http);
                }
                if ("https".equals(protocol)) {
                    return new Handler(https, http);
                }
                return null;
            });
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(INSTALLED_PROPERTY, "true");
    }

    private static final class Handler extends URLStreamHandler {
        /** A URL of this protocol, and one of http, that hold the JDK's handlers. */
        private final URL jdkContext;
        private final URL jdkHttp;

        Handler(URL jdkContext, URL jdkHttp) {
            this.jdkContext = jdkContext;
            this.jdkHttp = jdkHttp;
        }

        private URL target(URL url) throws MalformedURLException {
            String port = System.getProperty(PORT_PROPERTY);
            if (port != null && HOSTS.contains(url.getHost().toLowerCase())) {
                // An https URL to these hosts opens a plain HttpURLConnection here, unlike the
                // real https hosts, which give an HttpsURLConnection, so code that casts to
                // HttpsURLConnection or sets TLS options fails on this path.
                return new URL(jdkHttp, "http://127.0.0.1:" + port + url.getFile());
            }
            return new URL(jdkContext, url.toExternalForm());
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return target(url).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            return target(url).openConnection(proxy);
        }

        @Override
        protected int getDefaultPort() {
            return jdkContext.getDefaultPort();
        }
    }
}
