/*
 * Event holding only the transaction string, with no extra fields.
 */
package com.cyredor.vellavio.utils.wxlibray.util.event;

public class WxSimpleEvent extends TransactionEvent {

    public WxSimpleEvent(String transaction) {
        super(transaction);
    }
}
