package com.cyredor.vellavio.event;

/**
 * An EventBus message: an int code that says what happened and an optional payload.
 * getCode/getData and getType/getPayload are two names for the same pair; both are read by
 * subscribers (BaseFragment uses getType/getPayload, its subclasses getCode/getData).
 */
public class EventMessage<T> {

    private final int code;
    private final T data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * The payload, or null when the message was posted with a code only.
     */
    public T getData() {
        return data;
    }

    public int getType() {
        return code;
    }

    public T getPayload() {
        return data;
    }
}
