/*
 * Callback interface that hands one string, token, to its implementer through onPicked.
 */
package listener;

public interface AuthCallback {
    void onPicked(String token);
}
