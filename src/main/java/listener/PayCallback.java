/*
 * Callback interface that reports an action as an int type plus two strings, params and extras.
 */
package listener;

public interface PayCallback {
    void onItemAction(int type,String params, String extras);
}
