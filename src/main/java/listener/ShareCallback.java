/*
 * Callback interface that delivers a single string through onText.
 */
package listener;

public interface ShareCallback {
    void onText(String text);
}
