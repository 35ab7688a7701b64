/*
 * Event carrying an integer error code and an error message, both final, alongside the transaction
 * string held by TransactionEvent.
 */
package com.cyredor.vellavio.utils.wxlibray.util.event;

public class WxErrorEvent extends TransactionEvent {

    private final String wxErrStr;
    private final int wxErrCode;

    public WxErrorEvent(int wxErrCode, String wxErrStr, String transaction) {
        super(transaction);
        this.wxErrStr = wxErrStr;
        this.wxErrCode = wxErrCode;
    }

    public int getWxErrCode() {
        return wxErrCode;
    }

    public String getWxErrStr() {
        return wxErrStr;
    }
}
