/*
 * Publishes a heartbeat string by handing it to the MQTT client service together with the caller's
 * client, QoS, topic and retain flag. Each argument is passed through unchanged.
 */
package com.galrivio.ap.services.mqttclient.service;

import com.galrivio.ap.services.mqttclient.configuration.BipMqttClient;
import com.galrivio.bip.components.mqtt.client.exception.ClientNotFoundException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyMessegeException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyTopicException;

import java.io.IOException;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 *         HeartBeatPublishDataService implementation
 *
 */
@Service
public class HeartBeatPublishDataService implements IHeartBeatPublishDataService{
	
	@Autowired
	IMqttClientBipService mqttClientBipService;
	
	@Override
	public void publish(String heartBeat, BipMqttClient bipMqttClient, int qos, String topic, boolean isRetain)
			throws IOException, EmptyMessegeException, ClientNotFoundException, EmptyTopicException, MqttException {
		// The arguments are reordered to match publishTopic, and its boolean result is not
		// returned to the caller.
		mqttClientBipService.publishTopic(qos, topic, bipMqttClient, heartBeat, isRetain);
	}

}
