package com.galrivio.ap.services.mqttclient.service;

import com.galrivio.ap.services.mqttclient.configuration.BipMqttClient;
import com.galrivio.ap.services.mqttclient.configuration.BipServicesMqttClientCallback;
import com.galrivio.ap.services.mqttclient.configuration.MqttClientConfiguration;
import com.galrivio.ap.services.mqttclient.dto.BipMqttClientConfigDTO;
import com.galrivio.ap.services.mqttclient.rest.contract.dto.BIPServicesMqttRequestDTO;
import com.galrivio.bip.components.mqtt.client.exception.ClientNotFoundException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyMessegeException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyTopicException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.management.InvalidAttributeValueException;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 
 *         IMqttClientBipService
 *
 */
public interface IMqttClientBipService {

	/**
	 * 
	 * @param bipConfig
	 * @param mqttCallback
	 * @return
	 * @throws ClientNotFoundException
	 * @throws MqttException
	 * @throws UnrecoverableKeyException
	 * @throws KeyManagementException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	BipMqttClient createMqttClientConnection(MqttClientConfiguration bipConfig,
			BipServicesMqttClientCallback mqttCallback) throws ClientNotFoundException, MqttException, UnrecoverableKeyException,
			KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException;

	/**
	 * 
	 * @param qos
	 * @param topic
	 * @param bipMqttClient
	 * @param message
	 * @param isRetain
	 * @return
	 * @throws EmptyMessegeException
	 * @throws ClientNotFoundException
	 * @throws EmptyTopicException
	 */
	boolean publishTopic(int qos, String topic, BipMqttClient bipMqttClient, String message, boolean isRetain) throws EmptyMessegeException, ClientNotFoundException,
			EmptyTopicException;

	/**
	 * 
	 * @param qos
	 * @param topic
	 * @param bipMqttClient
	 * @return
	 * @throws EmptyTopicException
	 * @throws ClientNotFoundException
	 * @throws MqttException
	 */
	boolean subscribeTopic(int qos, String topic, BipMqttClient bipMqttClient) throws EmptyTopicException, ClientNotFoundException, MqttException;

	/**
	 * 
	 * @param qos
	 * @param topic
	 * @param bipMqttClient
	 * @throws MqttException
	 * @throws EmptyTopicException
	 * @throws ClientNotFoundException
	 */
	void unSubscribeTopic(int qos, String topic, BipMqttClient bipMqttClient) throws MqttException, EmptyTopicException, ClientNotFoundException;

	/**
	 * 
	 * @param bipMqttClient
	 * @throws ClientNotFoundException
	 * @throws MqttException
	 */
	void closeConnection(BipMqttClient bipMqttClient) throws ClientNotFoundException, MqttException;

	/**
	 * Check for compression
	 * 
	 * @param body
	 */
	void checkForCompression(BIPServicesMqttRequestDTO body);

	/**
	 * @param moduleConfig
	 * @throws InvalidAttributeValueException
	 * @throws MalformedURLException
	 */
	void saveMqttClientConfig(BipMqttClientConfigDTO moduleConfig) throws InvalidAttributeValueException, MalformedURLException;

	BipMqttClientConfigDTO getMqttClientConfigDTO();

	/**
	 * Returns a boolean rather than throwing, so a URL can be tested before
	 * extractBrokerHostAddress, which declares MalformedURLException for the same kind of input.
	 */
	boolean isValidUrl(String url);

	/**
	 * Declares the same two exceptions as saveMqttClientConfig for the same DTO type, so callers
	 * handling one can handle the other the same way.
	 */
	String extractBrokerHostAddress(BipMqttClientConfigDTO moduleConfig) throws MalformedURLException, InvalidAttributeValueException;
}
