package com.galrivio.ap.services.mqttclient.rest.contract.service;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Contract to handle REST related Request and Response for MQTT Ops
 */
public interface IMQTTRequestResponseService {

    /**
     * Handle MQTT Request/Response
     * 
     * @param message : MQTT message includes the request dto that will be further used
     *                  in handling request/response
     * 
     * @throws Exception when an error occurs while handling the request
     */
    public void handleMqttRequestResponse(MqttMessage message) throws Exception;
}
