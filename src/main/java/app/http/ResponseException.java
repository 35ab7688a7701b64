/*
 * Checked exception that carries a numeric response code in a public field.
 */
package app.http;

public class ResponseException extends Exception {
    public int mResponseCode;

    public ResponseException(int responseCode, String message) {
        super(message);
        this.mResponseCode = responseCode;
    }
}
