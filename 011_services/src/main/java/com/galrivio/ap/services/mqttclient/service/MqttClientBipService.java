/*
 * Wraps the Paho synchronous MqttClient behind the service interface and keeps broker settings in
 * a Commons Configuration properties object. createMqttClientConnection builds and connects a
 * client and returns a BipMqttClient, which the publish, subscribe, unsubscribe and close methods
 * take as their handle. All of these except close pass through getConnectedClient, which rejects a
 * blank topic or a missing or disconnected client before any broker call. saveMqttClientConfig
 * derives both broker URLs from the enterprise address through extractBrokerHostAddress, and
 * getMqttClientConfigDTO reads the stored values back with defaults.
 */
package com.galrivio.ap.services.mqttclient.service;

import com.galrivio.ap.encryptor.core.RSAStringEncryptor;
import com.galrivio.ap.services.mqttclient.configuration.BipMqttClient;
import com.galrivio.ap.services.mqttclient.configuration.BipServicesMqttClientCallback;
import com.galrivio.ap.services.mqttclient.configuration.MqttClientConfiguration;
import com.galrivio.ap.services.mqttclient.configuration.MqttClientProperties;
import com.galrivio.ap.services.mqttclient.constants.MqttClientConstants;
import com.galrivio.ap.services.mqttclient.dto.BipMqttClientConfigDTO;
import com.galrivio.ap.services.mqttclient.rest.contract.dto.BIPServicesMqttRequestDTO;
import com.galrivio.bip.components.mqtt.client.exception.ClientNotFoundException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyMessegeException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyTopicException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * MQTT client service on the Paho client: connects to the broker, subscribes, publishes, and reads
 * and writes the client configuration in mqttClientConfig.properties.
 */
@Service
public class MqttClientBipService implements IMqttClientBipService {

	private static final Logger LOG = LoggerFactory.getLogger(MqttClientBipService.class);

	private static final String TCP_URL_FORMAT = "tcp://%s:1883";
	private static final String SSL_URL_FORMAT = "ssl://%s:8883";
	/**
	 * saveMqttClientConfig writes this property key and getMqttClientConfigDTO reads it. Both must
	 * use the same key, or the SSL flag reads back as its default of false.
	 */
	private static final String ENABLE_SSL_CONNECTION = "ENABLE_SSL_CONNECTION";
	/**
	 * Passed as the second argument to rsaEncryptAsString when the password is stored.
	 */
	private static final String PRODUCT_KEY_DIRECTORY = "/key";

	/**
	 * Holds the loaded properties. getProperties can return null; saveMqttClientConfig turns that
	 * into an exception and getMqttClientConfigDTO into an unfilled DTO.
	 */
	@Autowired
	private MqttClientProperties properties;

	/**
	 * Source of the threshold that getMinCompressionSize reads.
	 */
	@Autowired
	private Environment env;

	@Override
	public BipMqttClient createMqttClientConnection(MqttClientConfiguration bipConfig,
			BipServicesMqttClientCallback mqttCallback) throws ClientNotFoundException, MqttException {
		// A null config, or a blank URL or client id, fails here, before any Paho client is built
		// or connected.
		if (bipConfig == null || !StringUtils.hasText(bipConfig.getUrl())
				|| !StringUtils.hasText(bipConfig.getClientId())) {
			throw new ClientNotFoundException("MQTT broker URL or client id missing");
		}
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(bipConfig.isCleanSession());
		options.setAutomaticReconnect(bipConfig.isAutomaticReconnect());
		// Credentials are set only when the username has text, so a password without a username is
		// ignored. A null password leaves the user name set with no password.
		if (StringUtils.hasText(bipConfig.getUsername())) {
			options.setUserName(bipConfig.getUsername());
			if (bipConfig.getPassword() != null) {
				options.setPassword(bipConfig.getPassword().toCharArray());
			}
		}
		// SSL properties are applied only when the flag is on and properties exist. The scheme of
		// the URL itself is not touched here.
		if (bipConfig.isSsl() && bipConfig.getSslProperties() != null) {
			options.setSSLProperties(bipConfig.getSslProperties());
		}
		// MemoryPersistence keeps in-flight QoS 1 and 2 state only in memory, so that state is
		// lost if the process stops.
		MqttClient client = new MqttClient(bipConfig.getUrl(), bipConfig.getClientId(), new MemoryPersistence());
		// A null wait time leaves the client's own default in place.
		if (bipConfig.getTimeToWait() != null) {
			client.setTimeToWait(bipConfig.getTimeToWait());
		}
		// The callback is set before connect, so messages or a connection loss arriving right
		// after connecting already reach it.
		client.setCallback(mqttCallback);
		client.connect(options);
		LOG.info("Connected mqtt client {} to {}", bipConfig.getClientId(), bipConfig.getUrl());
		// The returned wrapper is the handle that every other client method of this service
		// expects.
		return new BipMqttClient(client, mqttCallback);
	}

	/**
	 * @return true when the message was published, false when the client failed to publish it
	 */
	@Override
	public boolean publishTopic(int qos, String topic, BipMqttClient bipMqttClient, String message, boolean isRetain)
			throws EmptyMessegeException, ClientNotFoundException, EmptyTopicException {
		// The message is checked before topic and client, so an empty message is reported even
		// when the topic is empty too. hasLength accepts whitespace-only text, while the topic
		// check uses hasText and rejects it.
		if (!StringUtils.hasLength(message)) {
			throw new EmptyMessegeException("MQTT message is empty");
		}
		MqttClient client = getConnectedClient(topic, bipMqttClient);
		try {
			// The message is sent as UTF-8 bytes. A broker error becomes a false return, while the
			// validation exceptions above propagate to the caller.
			client.publish(topic, message.getBytes(StandardCharsets.UTF_8), qos, isRetain);
			return true;
		} catch (MqttException e) {
			LOG.error("Error publishing on topic {}: {}", topic, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Publishes like {@link #publishTopic(int, String, BipMqttClient, String, boolean)}, reporting an empty
	 * message or topic or a missing client as an IOException.
	 */
	public boolean publishTopic(Integer qos, String topic, BipMqttClient bipMqttClient, String message,
			Boolean isRetain) throws IOException {
		try {
			// A null retain flag counts as false through Boolean.TRUE.equals. qos is unboxed, so
			// it must not be null.
			return publishTopic(qos.intValue(), topic, bipMqttClient, message, Boolean.TRUE.equals(isRetain));
		} catch (EmptyMessegeException | ClientNotFoundException | EmptyTopicException e) {
			// Keeps the original exception as the cause, so callers can still see which check
			// failed.
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public boolean subscribeTopic(int qos, String topic, BipMqttClient bipMqttClient)
			throws EmptyTopicException, ClientNotFoundException, MqttException {
		// True is returned only after subscribe completes; a failure is thrown, never reported as
		// false.
		getConnectedClient(topic, bipMqttClient).subscribe(topic, qos);
		return true;
	}

	@Override
	public void unSubscribeTopic(int qos, String topic, BipMqttClient bipMqttClient)
			throws MqttException, EmptyTopicException, ClientNotFoundException {
		getConnectedClient(topic, bipMqttClient).unsubscribe(topic);
	}

	@Override
	public void closeConnection(BipMqttClient bipMqttClient) throws ClientNotFoundException, MqttException {
		// Unlike getConnectedClient, this accepts a client that exists but is not connected.
		if (bipMqttClient == null || bipMqttClient.getClient() == null) {
			throw new ClientNotFoundException("MQTT client not found");
		}
		// Disconnect is skipped when the client is already disconnected, so a second call on the
		// same handle does nothing.
		if (bipMqttClient.getClient().isConnected()) {
			bipMqttClient.getClient().disconnect();
		}
	}

	/**
	 * Asks the responder to compress the response; it does so only above the minimum size.
	 */
	@Override
	public void checkForCompression(BIPServicesMqttRequestDTO body) {
		// A null body is ignored.
		if (body != null) {
			body.setCompressResponse(Boolean.TRUE);
		}
	}

	/**
	 * Writes the configuration to mqttClientConfig.properties; the password is stored encrypted
	 * with the product key.
	 */
	@Override
	public void saveMqttClientConfig(BipMqttClientConfigDTO moduleConfig)
			throws InvalidAttributeValueException, MalformedURLException {
		// Runs first, so a missing or malformed enterprise address throws before any property is
		// changed.
		String brokerHostAddress = extractBrokerHostAddress(moduleConfig);
		PropertiesConfiguration props = properties.getProperties();
		if (props == null) {
			throw new InvalidAttributeValueException("MQTT_CONFIGURATION_NOT_FOUND");
		}
		props.setProperty(MqttClientConstants.MQTT_ENABLED, moduleConfig.isEnable());
		props.setProperty(MqttClientConstants.ENTERPRISE_ADDRESS, moduleConfig.getEnterpriseAddress());
		// Both broker URLs are rebuilt from the enterprise host on every save, always with the
		// fixed ports.
		props.setProperty(MqttClientConstants.TCP_SERVER_URL, String.format(TCP_URL_FORMAT, brokerHostAddress));
		props.setProperty(MqttClientConstants.SSL_SERVER_URL, String.format(SSL_URL_FORMAT, brokerHostAddress));
		props.setProperty(ENABLE_SSL_CONNECTION, moduleConfig.isEnableSSLConnection());
		props.setProperty(MqttClientConstants.MQTT_CLIENT_AUTO_RECONNECT, moduleConfig.isAutoReconnect());
		props.setProperty(MqttClientConstants.QUALITY_OF_SERVICE, moduleConfig.getQos());
		// User name and secret are written only when given. When they are null, the values already
		// in the properties stay as they were.
		if (moduleConfig.getUserName() != null) {
			props.setProperty(MqttClientConstants.MQTT_CLIENT_USER_NAME, moduleConfig.getUserName());
			if (moduleConfig.getPassword() != null) {
				// Only the encrypted form is stored, and getMqttClientConfigDTO never reads it
				// back.
				props.setProperty(MqttClientConstants.MQTT_CLIENT_SECRET, new RSAStringEncryptor()
						.rsaEncryptAsString(moduleConfig.getPassword(), PRODUCT_KEY_DIRECTORY));
			}
		}
		try {
			properties.saveProperties(props);
		} catch (IOException | ConfigurationException e) {
			// Both kinds of save failure surface as one message-key exception; the detail remains
			// only in the log.
			LOG.error("Error saving the mqtt client configuration: {}", e.getMessage(), e);
			throw new InvalidAttributeValueException("MQTT_CONFIGURATION_NOT_SAVED");
		}
	}

	/**
	 * @return the configuration in mqttClientConfig.properties, without the password
	 */
	@Override
	public BipMqttClientConfigDTO getMqttClientConfigDTO() {
		BipMqttClientConfigDTO configDto = new BipMqttClientConfigDTO();
		PropertiesConfiguration props = properties.getProperties();
		// With no loaded properties, the DTO is returned as newly constructed, with none of the
		// defaults below applied.
		if (props == null) {
			return configDto;
		}
		// Each missing key falls back to a default: disabled, the default enterprise address, the
		// default QoS, and SSL and auto-reconnect off.
		configDto.setEnable(props.getBoolean(MqttClientConstants.MQTT_ENABLED, false));
		configDto.setEnterpriseAddress(
				props.getString(MqttClientConstants.ENTERPRISE_ADDRESS, MqttClientConstants.DEFAULT_ENTERPRISE_ADDRESS));
		// The host address comes from the REST_API_SERVER_URL key, not from the broker URLs
		// written by saveMqttClientConfig. It is null when that key is absent.
		configDto.setHostAddress(props.getString("REST_API_SERVER_URL"));
		configDto.setUserName(props.getString(MqttClientConstants.MQTT_CLIENT_USER_NAME));
		configDto.setQos(props.getInt(MqttClientConstants.QUALITY_OF_SERVICE, MqttClientConstants.DEFAULT_QOS));
		configDto.setEnableSSLConnection(props.getBoolean(ENABLE_SSL_CONNECTION, false));
		configDto.setAutoReconnect(props.getBoolean(MqttClientConstants.MQTT_CLIENT_AUTO_RECONNECT, false));
		return configDto;
	}

	@Override
	public boolean isValidUrl(String url) {
		try {
			// True only when the text parses as a java.net.URL with a non-blank host. A null, a
			// scheme with no registered handler, or a URL without a host gives false.
			return url != null && StringUtils.hasText(new URL(url).getHost());
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * @return the host of the enterprise address, where the broker runs
	 */
	@Override
	public String extractBrokerHostAddress(BipMqttClientConfigDTO moduleConfig)
			throws MalformedURLException, InvalidAttributeValueException {
		if (moduleConfig == null || !StringUtils.hasText(moduleConfig.getEnterpriseAddress())) {
			throw new InvalidAttributeValueException(MqttClientConstants.INVALID_URL);
		}
		// The address is trimmed before parsing and only the host is kept, so the scheme, port and
		// path are dropped. For example, an address with host h and port 8443 yields h.
		return new URL(moduleConfig.getEnterpriseAddress().trim()).getHost();
	}

	/**
	 * @return the minimum response size in bytes from which responses are compressed
	 */
	public int getMinCompressionSize() {
		// Falls back to the default constant when the property is not set.
		return env.getProperty(MqttClientConstants.MQTT_COMPRESSION_MIN_RESPONSE_SIZE, Integer.class,
				MqttClientConstants.DEFAULT_MQTT_COMPRESSION_MIN_RESPONSE_SIZE);
	}

	/**
	 * Shared guard for publish, subscribe and unsubscribe. It returns the wrapped client only when
	 * the topic has text and the client exists and is connected. The topic is checked first, so a
	 * blank topic is reported even when the client is missing too.
	 */
	private MqttClient getConnectedClient(String topic, BipMqttClient bipMqttClient)
			throws EmptyTopicException, ClientNotFoundException {
		if (!StringUtils.hasText(topic)) {
			throw new EmptyTopicException("MQTT topic is empty");
		}
		if (bipMqttClient == null || bipMqttClient.getClient() == null || !bipMqttClient.getClient().isConnected()) {
			throw new ClientNotFoundException("MQTT client not found or not connected");
		}
		return bipMqttClient.getClient();
	}

}
