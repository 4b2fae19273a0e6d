package com.galmeto.base.bean.event;

/**
 * An EventBus message: message names what happened, model carries its optional payload.
 */
public class MessageEvent {
    private final String message;
    private final Object model;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, Object model) {
        this.message = message;
        this.model = model;
    }

    public String getMessage() {
        return message;
    }

    public Object getModel() {
        return model;
    }
}
