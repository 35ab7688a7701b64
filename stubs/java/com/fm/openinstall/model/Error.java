// Stand-in for OpenInstall SDK (com.fm.openinstall.model): not served by any registry; an error made from an inner result error.
package com.fm.openinstall.model;

public class Error {
    private final String message;

    private Error(String message) {
        this.message = message;
    }

    /**
     * No inner error means no error: the answer is null.
     */
    public static Error fromInner(Object innerError) {
        return innerError == null ? null : new Error(String.valueOf(innerError));
    }
}
