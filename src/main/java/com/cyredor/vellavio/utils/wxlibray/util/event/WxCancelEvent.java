/*
 * Event with no data beyond the transaction string it passes up.
 */
package com.cyredor.vellavio.utils.wxlibray.util.event;

public class WxCancelEvent extends TransactionEvent {

    public WxCancelEvent(String transaction) {
        super(transaction);
    }

}
