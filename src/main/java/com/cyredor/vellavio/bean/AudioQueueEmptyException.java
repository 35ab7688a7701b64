/*
 * Unchecked exception that only hands its message to RuntimeException, so callers need not declare
 * it.
 */
package com.cyredor.vellavio.bean;

public class AudioQueueEmptyException extends RuntimeException {

    public AudioQueueEmptyException(String message) {
        super(message);
    }
}
