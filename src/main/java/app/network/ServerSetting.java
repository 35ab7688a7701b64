package app.network;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one server setting of the app: the system property {@code vellavio.server} (for example
 * "http://127.0.0.1:8089"). When it is set, every URL that points at one of the app's own servers
 * is sent to that base instead, keeping path and query, and the original host travels in the
 * {@code X-Original-Host} header. When it is unset, URLs stay exactly as written.
 * <p>
 * The app's own servers are: any host ending in ".example", the fixed IP 203.0.113.10, hosts
 * ending in "vellavio.cn", www.baidu.com (used as a clock) and the oral evaluation service
 * soe.tencentcloudapi.com.
 * <p>
 * Every HTTP client of the app should pass its URLs through {@link #rewrite(String)} and send
 * {@link #originalHost(String)} as {@link #ORIGINAL_HOST_HEADER}; OkHttp clients can simply add
 * {@link #interceptor()}.
 */
public final class ServerSetting {

    public static final String PROPERTY = "vellavio.server";
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            String host = originalHost(url);
            if (host == null) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.parse(rewrite(url));
            if (target == null) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder()
                    .url(target)
                    .header(ORIGINAL_HOST_HEADER, host)
                    .build());
        }
    };

    private ServerSetting() {
    }

    /**
     * Returns the URL to request: the configured base plus the original path and query when the
     * setting is on and the URL's host is one of the app's servers, otherwise the URL unchanged.
     */
    public static String rewrite(String url) {
        String base = base();
        if (base == null || url == null) {
            return url;
        }
        int[] span = hostSpan(url);
        if (span == null || !isAppHost(hostOf(url.substring(span[0], span[1])))) {
            return url;
        }
        String rest = url.substring(span[1]);
        if (rest.isEmpty() || rest.charAt(0) != '/') {
            rest = "/" + rest;
        }
        return base + asciiOnly(rest);
    }

    /**
     * Characters outside printable ASCII percent-encoded as UTF-8, as Android's HTTP stack sends
     * them (the JVM's would send the raw bytes, which the replacement server cannot parse).
     */
    private static String asciiOnly(String text) {
        StringBuilder out = new StringBuilder(text.length());
        text.codePoints().forEach(c -> {
            if (c > 0x20 && c < 0x7f) {
                out.append((char) c);
            } else {
                for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    out.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        });
        return out.toString();
    }

    /**
     * The host that {@link #rewrite(String)} replaces for this URL, to be sent as
     * {@link #ORIGINAL_HOST_HEADER}; null when the URL is not rewritten.
     */
    public static String originalHost(String url) {
        if (base() == null || url == null) {
            return null;
        }
        int[] span = hostSpan(url);
        if (span == null) {
            return null;
        }
        String host = hostOf(url.substring(span[0], span[1]));
        return isAppHost(host) ? host : null;
    }

    /**
     * OkHttp interceptor applying {@link #rewrite(String)} and the original-host header.
     */
    public static Interceptor interceptor() {
        return INTERCEPTOR;
    }

    /**
     * The base URL from the system property without a trailing slash, or null when unset.
     */
    private static String base() {
        String value = System.getProperty(PROPERTY);
        if (value == null) {
            return null;
        }
        value = value.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value.isEmpty() ? null : value;
    }

    private static boolean isAppHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.endsWith(".example")
                || h.equals("203.0.113.10")
                || h.endsWith("vellavio.cn")
                || h.equals("www.baidu.com")
                || h.equals("soe.tencentcloudapi.com");
    }

    /**
     * Start and end of the authority of an http(s) URL, parsed by hand so that URLs carrying
     * unencoded text (the app appends raw words to some) are handled too.
     */
    private static int[] hostSpan(String url) {
        int sep = url.indexOf("://");
        if (sep <= 0) {
            return null;
        }
        String scheme = url.substring(0, sep).toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return null;
        }
        int start = sep + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return new int[]{start, end};
    }

    /**
     * Host of an authority: user info and port removed.
     */
    private static String hostOf(String authority) {
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            authority = authority.substring(at + 1);
        }
        if (authority.startsWith("[")) {
            int close = authority.indexOf(']');
            return close > 0 ? authority.substring(0, close + 1) : authority;
        }
        int colon = authority.indexOf(':');
        return colon >= 0 ? authority.substring(0, colon) : authority;
    }
}
