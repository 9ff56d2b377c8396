package com.galrivio.ap.services.mqttclient.configuration;

import org.eclipse.paho.client.mqttv3.MqttCallback;

/**
 * The Class BipServicesMqttClientCallback.
 */
public abstract class BipServicesMqttClientCallback implements MqttCallback {

}
