package com.galrivio.bip.components.mqtt.client.exception;

/**
 * Thrown when the message to publish is empty.
 */
public class EmptyMessegeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked exception. The message is the only detail it carries.
     */
    public EmptyMessegeException(String message) {
        super(message);
    }
}
