package app.tai;

import java.util.Map;

/**
 * A signed Tencent Cloud API call: the HTTP headers and the JSON body to post.
 */
public class HttpRequest {
    public final Map<String, String> headers;
    public final String body;

    public HttpRequest(Map<String, String> headers, String body) {
        this.headers = headers;
        this.body = body;
    }
}
