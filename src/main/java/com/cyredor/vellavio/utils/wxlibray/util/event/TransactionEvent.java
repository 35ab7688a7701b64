/*
 * Base for serializable events that each carry a transaction string, set in the constructor and
 * read through getTransaction.
 */
package com.cyredor.vellavio.utils.wxlibray.util.event;

import java.io.Serializable;

public abstract class TransactionEvent implements Serializable {

    protected String transaction;
    public TransactionEvent(String transaction) {
        this.transaction = transaction;
    }

    public String getTransaction() {
        return transaction;
    }

}
