/*
 * Event carrying an auth code string together with the transaction string held by
 * TransactionEvent.
 */
package com.cyredor.vellavio.utils.wxlibray.util.event;

public class WxAuthCodeEvent extends TransactionEvent {

    private final String code;

    public WxAuthCodeEvent(String code, String transaction) {
        super(transaction);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
