/*
 * Callback that receives a single Item result.
 */
package app.listener;

import model.Item;

public interface ResultCallback {
    void accept(Item item);
}
