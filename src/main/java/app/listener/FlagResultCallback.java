/*
 * Callback that receives an Item together with a boolean flag.
 */
package app.listener;

import model.Item;

public interface FlagResultCallback {
    void accept(Item item, boolean flag);
}
