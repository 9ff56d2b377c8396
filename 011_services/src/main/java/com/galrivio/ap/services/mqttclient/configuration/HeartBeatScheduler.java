/*
 * Publishes a JSON heartbeat over MQTT on the cron schedule in scheduler.hearbeat.timer. Each run
 * takes the heartBeatMessageData bean from the application context and lets validateMessage fill
 * in the deployment id and the HTTP and HTTPS URLs for this service. It then stamps the current
 * time in milliseconds and publishes through heartBeatPublishDataService on the client held by
 * BIPMqttClientConfiguration, with the topic HEART_BEAT_TOPIC and the retain flag IS_RETAIN_FLAG.
 * A run is skipped while that client is null or no deployment id can be found.
 */
package com.galrivio.ap.services.mqttclient.configuration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.ap.network.NetworkUtil;
import com.galrivio.ap.services.mqttclient.dto.HeartBeatMessageData;
import com.galrivio.ap.services.mqttclient.service.IHeartBeatPublishDataService;
import com.galrivio.bip.components.mqtt.client.exception.ClientNotFoundException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyMessegeException;
import com.galrivio.bip.components.mqtt.client.exception.EmptyTopicException;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.time.LocalDateTime;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class HeartBeatScheduler {

	private static final Logger LOG = LoggerFactory.getLogger(HeartBeatScheduler.class);

	@Autowired
	private Environment env;

	@Autowired
	IHeartBeatPublishDataService heartBeatPublishDataService;

	@Autowired
	private ApplicationContext ctx;

	@Autowired
	private MqttClientProperties properties;

	@Autowired
	private BIPMqttClientConfiguration clientConfig;

	@Autowired(required = false)
	private KeyStore keyStore;

	private ObjectMapper mapperObj = new ObjectMapper();

	/**
	 * Static, so every instance shares it; it holds the last non-loopback address used to build
	 * URLs, and setHeartBeatUrl leaves the message's URLs unchanged while the detected address
	 * still matches it.
	 */
	private static String machineIPAddress = null;

	@Scheduled(cron = "${scheduler.hearbeat.timer}")
	public void reportCurrentTime() throws IOException, EmptyMessegeException, ClientNotFoundException,
			EmptyTopicException, MqttException {

		// Only null is checked, so a client that exists but is disconnected still reaches the
		// publish call.
		if (clientConfig.getBipMqttClient() == null) {
			LOG.debug("MqttClient is null. Cannot publish heartbeat.");
			return;
		}

		HeartBeatMessageData heartBeatMessageData = (HeartBeatMessageData) ctx
				.getBean("heartBeatMessageData");

		if (heartBeatMessageData != null) {
			if (!validateMessage(heartBeatMessageData)) {
				return;
			}

			heartBeatMessageData.setHeartBeatTime(APDateTimeConvertor.convertToMillis(LocalDateTime.now()));

			heartBeatPublishDataService.publish(mapperObj.writeValueAsString(heartBeatMessageData),
					clientConfig.getBipMqttClient(), properties.getQos(), env.getProperty("HEART_BEAT_TOPIC"),
					Boolean.valueOf(env.getProperty("IS_RETAIN_FLAG")));
		}

	}

	private boolean validateMessage(HeartBeatMessageData heartBeatMessageData)
			throws SocketException, UnknownHostException, MalformedURLException {
		// A deployment id already on the message is kept; otherwise it comes from the license
		// through MqttClientProperties.
		if (heartBeatMessageData.getDeploymentId() == null) {
			if (properties.getDeploymentId() == null) {
				LOG.error(
						"Unable to obtain license info or deployment id info. "
								+ "Cannot publish heartbeat, will retry at next interval.");
				return false;
			}
			heartBeatMessageData.setDeploymentId(properties.getDeploymentId());
		}

		PropertiesConfiguration props = null;
		props = properties.getProperties();
		String hostAddress = props.getString("REST_API_SERVER_URL");
		if (hostAddress != null) {
			URL hostUrl = new URL(hostAddress);
			String hostIp = hostUrl.getHost();
			if (!hostIp.equalsIgnoreCase("localhost") && !hostIp.equalsIgnoreCase("127.0.0.1")) {
				heartBeatMessageData.setHttpsUrl(hostAddress);
				heartBeatMessageData.setHttpUrl(hostAddress);
			}

		} else {
			Inet4Address domainAddress = (Inet4Address) NetworkUtil.getFirstNonLoopBackAddress();
			String hostIp;
			// With no non-loopback address, the local host address is used but not remembered, so
			// a later run that finds a network address rebuilds the URLs.
			if (domainAddress == null) {

				LOG.info("Machine not connected to network, so set as localhost");
				domainAddress = (Inet4Address) Inet4Address.getLocalHost();
				hostIp = domainAddress.getHostAddress();
				setHeartBeatUrl(heartBeatMessageData, hostIp);

			} else {
				hostIp = domainAddress.getHostAddress();
				LOG.debug("HeartBeatAddress: {}", hostIp);
				setHeartBeatUrl(heartBeatMessageData, hostIp);
				// Stored after setHeartBeatUrl, so that call compares the new address against the
				// previous run's address.
				machineIPAddress = hostIp;
			}
		}

		return true;

	}

	/**
	 * Sets the heart beat url.
	 *
	 * @param heartBeatMessageData the new heart beat url
	 */
	private void setHeartBeatUrl(HeartBeatMessageData heartBeatMessageData, String hostIp) {

		if (machineIPAddress == null
				|| (machineIPAddress != null && hostIp != null && !machineIPAddress.equalsIgnoreCase(hostIp))) {
			if (hostIp != null) {

				heartBeatMessageData.setHttpUrl("http://" + hostIp + ":" + env.getProperty("http.server.port"));
				// The HTTPS URL is built only when https.server.port has non-blank text.
				if ((env.getProperty("https.server.port") != null)
						&& !env.getProperty("https.server.port").trim().isEmpty()) {

					heartBeatMessageData.setHttpsUrl("https://" + hostIp + ":" + env.getProperty("https.server.port"));
					boolean isHttpEnabled = Boolean.parseBoolean(env.getProperty("http.enabled"));
					if (Boolean.FALSE.equals(isHttpEnabled) && keyStore != null) {

						heartBeatMessageData.setHttpUrl(heartBeatMessageData.getHttpsUrl());
					}
				}
			} else {
				LOG.warn("Unable to obtain host information. Will retry at next interval");
			}

		}

	}

}
