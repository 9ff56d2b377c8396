package com.galrivio.bip.components.mqtt.client.exception;

/**
 * Thrown when the topic to publish to or subscribe to is empty.
 */
public class EmptyTopicException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked exception. The message is the only detail it carries.
     */
    public EmptyTopicException(String message) {
        super(message);
    }
}
