package com.galrivio.bip.components.mqtt.client.exception;

/**
 * Thrown when no MQTT client is available for an operation.
 */
public class ClientNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller must catch or declare it.
     */
    public ClientNotFoundException(String message) {
        super(message);
    }
}
