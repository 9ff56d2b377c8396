/*
 * Prepares the heartBeatMessageData bean and then subscribes the configured MQTT client to up to
 * three topics. startUp stores the given configuration in the shared clientConfig field, fills the
 * heartbeat bean with the current time, the default time zone, the deployment id and HTTP and
 * HTTPS URLs for this host, and then subscribes to the heartbeat, response and request topics in
 * that order, each only when its flag is true. The subscribe methods read clientConfig, so it must
 * be set through startUp or setClientConfig before they are called directly. Subscription errors
 * are logged rather than rethrown, but address lookup errors propagate to the caller.
 */
package com.galrivio.ap.services.mqttclient.configuration;

import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.ap.network.NetworkUtil;
import com.galrivio.ap.services.mqttclient.constants.MqttClientConstants;
import com.galrivio.ap.services.mqttclient.dto.HeartBeatMessageData;
import com.galrivio.ap.services.mqttclient.service.IMqttClientBipService;
import com.galrivio.bip.components.mqtt.client.constant.QualityOfService;
import com.galrivio.bip.components.mqtt.client.exception.ClientNotFoundException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyTopicException;

import java.net.Inet4Address;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.util.TimeZone;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * This class is used to start the subscription to the heartbeat, response and request topics.
 */
@Component
public class MqttClientStartup {

	public static final Logger LOG = LoggerFactory.getLogger(MqttClientStartup.class);

	@Autowired
	private Environment env;

	@Autowired
	IMqttClientBipService mqttClientBipService;

	@Autowired
	private MqttClientProperties properties;

	@Autowired
	private ApplicationContext context;

	private BIPMqttClientConfiguration clientConfig;

	/**
	 * Each of these three flags is bound from the property of the same name and switches one
	 * subscription in startUp on or off.
	 */
	@Value("${SUBSCRIBE_HEART_BEAT_ENABLED}")
	private boolean enableSubscribeHeartBeat;

	@Value("${SUBSCRIBE_RESPONSE_TOPIC}")
	private boolean subscribeResponseTopic;

	@Value("${SUBSCRIBE_REQUEST_TOPIC}")
	private boolean subscribeRequestTopic;
	
	/**
	 * Lets callers set the configuration that the public subscribe methods read without running
	 * the heartbeat setup in startUp.
	 */
	public void setClientConfig(BIPMqttClientConfiguration clientConfig) {
		this.clientConfig = clientConfig;
	}

	/**
	 * Initialize the heartBeatMessageData bean and subscribe to the enabled topics.
	 * 
	 * @param clientConfig
	 * @throws UnknownHostException
	 * @throws SocketException
	 */
	public void startUp(BIPMqttClientConfiguration clientConfig) throws SocketException, UnknownHostException {
		this.clientConfig = clientConfig;

		// The heartbeat bean is filled before any subscription, so a SocketException or
		// UnknownHostException from the address lookup ends startUp before any topic is
		// subscribed.
		initializeHeartBeatDataBean();
		// All three subscriptions share one try block, so if the heartbeat subscription fails, the
		// response and request topics are skipped as well.
		try {
			/*
			 * Subscribe to each topic that is enabled in the configuration
			 */
			if (enableSubscribeHeartBeat) {
				subscribeHeartBeat();
			}
			if (subscribeResponseTopic) {
				subscribeResponseTopic();
			}
			if (subscribeRequestTopic) {
				subscribeRequestTopic();
			}

		} catch (EmptyTopicException | ClientNotFoundException | MqttException e) {
			LOG.error("Error while subscribing heartBeat {}", e);
		}
	}

	/**
	 * Subscribe to the configured heart beat topic with Qos 0
	 * 
	 * @throws ClientNotFoundException
	 * @throws EmptyTopicException
	 * @throws MqttException
	 */
	public void subscribeHeartBeat() throws EmptyTopicException, ClientNotFoundException, MqttException {
		// Does nothing when the configuration holds no client. The topic name is read from the
		// environment under the HEART_BEAT_TOPIC key, and the QoS is fixed at zero rather than
		// taken from properties.
		if (clientConfig.getBipMqttClient() != null) {
			mqttClientBipService.subscribeTopic(QualityOfService.ZERO.getValue(),
					env.getProperty(MqttClientConstants.HEART_BEAT_TOPIC), clientConfig.getBipMqttClient());
		}
	}

	public void subscribeResponseTopic() throws EmptyTopicException, ClientNotFoundException, MqttException {
		if (clientConfig.getBipMqttClient() != null) {
			// Unlike the heartbeat topic, this topic name is fixed in code and the QoS comes from
			// MqttClientProperties.
			mqttClientBipService.subscribeTopic(properties.getQos(), "MQTT/RESPONSE",
					clientConfig.getBipMqttClient());
		}
	}

	public void subscribeRequestTopic() throws EmptyTopicException, ClientNotFoundException, MqttException {
		if (clientConfig.getBipMqttClient() != null) {
			mqttClientBipService.subscribeTopic(properties.getQos(), "MQTT/REQUEST",
					clientConfig.getBipMqttClient());
		}
	}

	/**
	 * This method is used to initialize the heartBeat Data bean.
	 * 
	 * @throws UnknownHostException
	 * @throws SocketException
	 */
	private void initializeHeartBeatDataBean() throws SocketException, UnknownHostException {
		// The bean is looked up by name and changed in place, so any other holder of the same bean
		// instance sees these values.
		HeartBeatMessageData heartBeatMessageData = (HeartBeatMessageData) context.getBean("heartBeatMessageData");
		heartBeatMessageData.setHeartBeatTime(APDateTimeConvertor.convertToMillis(LocalDateTime.now()));
		heartBeatMessageData.setTimeZoneId(TimeZone.getDefault().getID());
		heartBeatMessageData.setDeploymentId(properties.getDeploymentId());

		/*
		 * Get the IP Address from Network interface
		 */
		Inet4Address domainAddress = (Inet4Address) NetworkUtil.getFirstNonLoopBackAddress();

		/*
		 * If no network address was found then fall back to the local host address
		 */
		if (domainAddress == null) {
			LOG.info("Machine not connected to network, so set as localhost");
			// Falls back to the local host address only when no non-loopback address was found.
			domainAddress = (Inet4Address) Inet4Address.getLocalHost();
		} else {
			LOG.debug("initializeHeartBeatAddress: {}", domainAddress.getHostAddress());
		}
		if (domainAddress.getHostAddress() != null) {
			heartBeatMessageData.setHttpsUrl(MqttClientConstants.HTTPS + domainAddress.getHostAddress() + ":"
					+ env.getProperty(MqttClientConstants.HTTPS_SERVER_PORT));
			heartBeatMessageData.setHttpUrl(MqttClientConstants.HTTP + domainAddress.getHostAddress() + ":"
					+ env.getProperty(MqttClientConstants.HTTP_SERVER_PORT));
		}
	}

}
