/*
 * Listener interface that receives two strings at once through onTextPair.
 */
package listener;

public interface TextPairListener {
    void onTextPair(String first, String second);
}
