/*
 * Callback interface with four no-argument notifications: onStart, onSuccess, onFailure and
 * onCancel.
 */
package listener;

public interface PayCallback2 {
    void onSuccess();

    void onFailure();

    void onCancel();

    void onStart();
}
