/*
 * Holds property keys, default values and fixed URL prefixes for the MQTT client code. Most String
 * fields are names to look up in the environment, not the values themselves.
 */
package com.galrivio.ap.services.mqttclient.constants;

import com.galrivio.bip.components.mqtt.client.constant.QualityOfService;

/**
 * Constants related to mqtt Client
 *
 */
public class MqttClientConstants {

	/**
	 * The private constructor keeps this holder of static constants from being instantiated.
	 */
	private MqttClientConstants() {
	}

	public static final String HEART_BEAT_TOPIC = "HEART_BEAT_TOPIC";

	public static final String TCP_SERVER_URL = "TCP_SERVER_URL";

	public static final String SSL_SERVER_URL = "SSL_SERVER_URL";

	public static final String MQTT_CLIENT_ID = "MQTT_CLIENT_ID";

	public static final String MQTT_CLIENT_USER_NAME = "MQTT_CLIENT_USER_NAME";

	/**
	 * The field name and the key it holds differ, so searches for this key must use the string
	 * value.
	 */
	public static final String MQTT_CLIENT_SECRET = "MQTT_CLIENT_PASSWORD";

	public static final String MQTT_RESPONSE_WAIT_TIME = "MQTT_RESPONSE_WAIT_TIME";

	public static final String QUALITY_OF_SERVICE = "QUALITY_OF_SERVICE";

	/**
	 * Resolves to the same QoS value that MqttClientStartup uses for the heartbeat subscription.
	 */
	public static final int DEFAULT_QOS = QualityOfService.ZERO.getValue();

	public static final String MQTT_CLIENT_AUTO_RECONNECT = "MQTT_CLIENT_AUTO_RECONNECT";

	/**
	 * This default is an Integer rather than an int, unlike the other numeric defaults here.
	 */
	public static final Integer DEFAULT_MQTT_CLIENT_TIME_TO_WAIT = -1;

	public static final String MQTT_CLIENT_TIME_TO_WAIT = "MQTT_CLIENT_TIME_TO_WAIT";

	public static final String MQTT_COMPRESSION_MIN_RESPONSE_SIZE = "MQTT_COMPRESSION_MIN_RESPONSE_SIZE";

	public static final int DEFAULT_MQTT_COMPRESSION_MIN_RESPONSE_SIZE = 512;

	/**
	 * The dotted lower-case keys here and below follow a different style from the upper-case keys
	 * above, so look them up exactly as written.
	 */
	public static final String MQTT_ENABLED = "mqtt.enabled";

	public static final String MQTT_CONFIGURATION_SAVED_SUCCESS = "MQTT_CONFIGURATION_SAVED_SUCCESS";

	public static final String LOCALHOST = "localhost";

	public static final String LOCAL_IP = "127.0.0.1";

	public static final String HTTP_ENABLED_PROPERTY = "http.enabled";

	/**
	 * MqttClientStartup combines these prefixes with the host address, a colon and the port, for
	 * example HTTPS + H + ":" + P.
	 */
	public static final String HTTPS = "https://";
	public static final String HTTP = "http://";

	/**
	 * These are property names; the port numbers themselves come from the environment.
	 */
	public static final String HTTP_SERVER_PORT = "http.server.port";

	public static final String HTTPS_SERVER_PORT = "https.server.port";

	public static final String INVALID_URL = "INVALID_URL";

	public static final String ENTERPRISE_ADDRESS = "ENTERPRISE_ADDRESS";

	public static final String DEFAULT_ENTERPRISE_ADDRESS = "https://10.102.11.228:8443";

}
