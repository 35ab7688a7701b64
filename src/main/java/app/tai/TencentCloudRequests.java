/*
 * Builds each request in buildRequest: it resolves the timestamp, picks the payload hash, and
 * either signs locally through stringToSign and sign or takes a signature passed in. It then
 * writes the Authorization and X-TC headers. The class keeps no state, and every helper is static
 * and pure apart from reading the clock. A signature made elsewhere stays valid only if its string
 * to sign used the same host, service and timestamp as the call that sends it.
 */
package app.tai;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds Tencent Cloud API 3.0 POST requests signed with TC3-HMAC-SHA256. With a secret key the
 * body hash is signed too; with a signature made elsewhere (from {@link #buildStringToSign}) the
 * body is sent as UNSIGNED-PAYLOAD, since the signer never sees it.
 */
public class TencentCloudRequests {
    private static final String ALGORITHM = "TC3-HMAC-SHA256";
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final String UNSIGNED_PAYLOAD = "UNSIGNED-PAYLOAD";

    /**
     * timeout and retryTimes are not part of the request; the caller applies them to the HTTP
     * client.
     */
    public static HttpRequest buildRequest(JSONObject json, String host, String service, String action,
                                           String signature, String secretId, String secretKey, String token,
                                           long timestamp, int timeout, int retryTimes, String version) {
        String body = json.toString();
        // A timestamp of 0 means now, in seconds. This one ts then feeds the X-TC-Timestamp
        // header, the date and the string to sign, so all three agree.
        long ts = timestamp != 0 ? timestamp : System.currentTimeMillis() / 1000;
        // A UTC calendar day, e.g. ts 86400 gives 1970-01-02, so the scope does not shift with the
        // device's time zone.
        String date = utcDate(ts);
        String payloadHash;
        String sign;
        // With a signature passed in, secretKey is not used, and the hash header says
        // UNSIGNED-PAYLOAD to match what buildStringToSign signed.
        if (signature != null) {
            payloadHash = UNSIGNED_PAYLOAD;
            sign = signature;
        } else {
            payloadHash = sha256Hex(body);
            sign = sign(secretKey, date, service, stringToSign(host, service, ts, payloadHash));
        }
        Map<String, String> headers = new HashMap<>();
        // The credential scope secretId/date/service/tc3_request must equal the scope inside the
        // string to sign. SignedHeaders names content-type and host, so those two headers must
        // carry exactly the values used in the canonical request.
        headers.put("Authorization", ALGORITHM + " Credential=" + secretId + "/" + date + "/" + service
                + "/tc3_request, SignedHeaders=content-type;host, Signature=" + sign);
        headers.put("Content-Type", CONTENT_TYPE);
        headers.put("Host", host);
        headers.put("X-TC-Action", action);
        headers.put("X-TC-Timestamp", String.valueOf(ts));
        headers.put("X-TC-Version", version);
        headers.put("X-TC-Content-SHA256", payloadHash);
        // A null or empty token leaves the header out.
        if (token != null && !token.isEmpty()) {
            headers.put("X-TC-Token", token);
        }
        return new HttpRequest(headers, body);
    }

    /**
     * The string a signing server has to sign for a request made at the given time (seconds).
     */
    public static String buildStringToSign(String host, String service, long timestamp) {
        return stringToSign(host, service, timestamp, UNSIGNED_PAYLOAD);
    }

    private static String stringToSign(String host, String service, long timestamp, String payloadHash) {
        // Canonical request lines: method, path "/", an empty query, the lowercase canonical
        // headers followed by a blank line, the signed header list, and the payload hash.
        String canonicalRequest = "POST\n/\n\n"
                + "content-type:" + CONTENT_TYPE + "\n"
                + "host:" + host + "\n\n"
                + "content-type;host\n"
                + payloadHash;
        // Algorithm, timestamp, credential scope, and the hex SHA-256 of the canonical request,
        // joined by newlines.
        return ALGORITHM + "\n" + timestamp + "\n" + utcDate(timestamp) + "/" + service + "/tc3_request\n"
                + sha256Hex(canonicalRequest);
    }

    private static String sign(String secretKey, String date, String service, String stringToSign) {
        // The key is derived by chaining HMACs: "TC3"+secretKey over the date, then over the
        // service, then over "tc3_request". The last key signs the string.
        byte[] secretDate = hmac(("TC3" + secretKey).getBytes(StandardCharsets.UTF_8), date);
        byte[] secretService = hmac(secretDate, service);
        byte[] secretSigning = hmac(secretService, "tc3_request");
        return hex(hmac(secretSigning, stringToSign));
    }

    private static String utcDate(long timestampSeconds) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestampSeconds * 1000));
    }

    private static byte[] hmac(byte[] key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // The JCA checked exceptions are rethrown unchecked, since HmacSHA256 and SHA-256 are
            // standard algorithms.
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask reads the byte as unsigned, e.g. -1 gives "ff" and 10 gives "0a". A 32-byte
            // digest yields 64 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
