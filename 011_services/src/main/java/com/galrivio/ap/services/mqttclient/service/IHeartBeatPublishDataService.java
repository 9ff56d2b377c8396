package com.galrivio.ap.services.mqttclient.service;

import com.galrivio.ap.services.mqttclient.configuration.BipMqttClient;
import com.galrivio.bip.components.mqtt.client.exception.ClientNotFoundException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyMessegeException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyTopicException;

import java.io.IOException;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 
 *         IHeartBeatPublishDataService
 *
 */
public interface IHeartBeatPublishDataService {

	/**
	 * 
	 * @param heartBeat
	 * @param bipMqttClient
	 * @param qos
	 * @param topic
	 * @param isRetain
	 * @throws IOException
	 * @throws EmptyMessegeException
	 * @throws ClientNotFoundException
	 * @throws EmptyTopicException
	 * @throws MqttException
	 */
	void publish(String heartBeat, BipMqttClient bipMqttClient, int qos, String topic, boolean isRetain) throws IOException, EmptyMessegeException,
			ClientNotFoundException, EmptyTopicException, MqttException;

}
