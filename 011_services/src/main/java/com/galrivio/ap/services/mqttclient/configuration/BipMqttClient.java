package com.galrivio.ap.services.mqttclient.configuration;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * The Class BipMqttClient.
 */
public class BipMqttClient {

    /** The client. */
    private MqttClient client;
    
    /** The callback. */
    private BipServicesMqttClientCallback callback;

    /**
     * Instantiates a new bip mqtt client.
     *
     * @param client the client
     * @param callback the callback
     */
    public BipMqttClient(MqttClient client, BipServicesMqttClientCallback callback) {
        // Pairs a Paho client with the callback registered for it; both are set only here and have
        // no setters.
        this.client = client;
        this.callback = callback;
    }

    /**
     * Gets the client.
     *
     * @return the client
     */
    public final MqttClient getClient() {
        return client;
    }

    /**
     * Gets the callback.
     *
     * @return the callback
     */
    public final BipServicesMqttClientCallback getCallback() {
        return callback;
    }

}
