package com.galrivio.ap.services.mqttclient.configuration;

import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.ap.encryptor.core.RSAStringEncryptor;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.services.mqttclient.dto.BipMqttClientConfigDTO;
import com.galrivio.ap.services.mqttclient.rest.contract.service.TopicSubscriptionCallBack;
import com.galrivio.ap.services.mqttclient.service.IMqttClientBipService;
import com.galrivio.bip.components.mqtt.client.exception.ClientNotFoundException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.annotation.PostConstruct;
import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.validator.routines.UrlValidator;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * The Class BIPMqttClientConfiguration.
 */
@Component
public class BIPMqttClientConfiguration {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(BIPMqttClientConfiguration.class);

    /** The mqtt client bip service. */
    @Autowired
    IMqttClientBipService mqttClientBipService;

    /** The topic subscription call back. */
    @Autowired
    TopicSubscriptionCallBack topicSubscriptionCallBack;

    /** The mqtt client properties. */
    @Autowired
    private MqttClientProperties properties;

    /** The client start up. */
    @Lazy
    @Autowired
    private MqttClientStartup clientStartUp;

    /** The bip mqtt client. */
    private BipMqttClient bipMqttClient;

    /**
     * One static lock for every instance; it guards creating bipMqttClient and reading it through
     * getBipMqttClient.
     */
    private static final Object LOCK = new Object();

    /** The context. */
    @Autowired
    ApplicationContext ctx;

    /**
     * Inits the.
     */
    @PostConstruct
    public void init() {
        // With mqtt.enabled absent or false, no client is created or started.
        if (!properties.getIsMqttEnabled()) {
            return;
        }

        // Double-checked: the unlocked test skips the lock while connected, and the recheck under
        // the lock keeps init and the scheduled check from both creating a client.
        if (bipMqttClient == null || bipMqttClient.getClient() == null
                || !bipMqttClient.getClient().isConnected()) {

            synchronized (LOCK) {
                if (bipMqttClient == null || bipMqttClient.getClient() == null
                        || !bipMqttClient.getClient().isConnected()) {
                    createClient();
                }
            }

            try {
                // This runs outside the lock, and it also runs when createClient returned without
                // a client, for example when there is no deployment id.
                clientStartUp.startUp(this);

            } catch (SocketException | UnknownHostException e) {

                LOG.error("Error while MqttClient StartUp {}", e.getMessage());
            }
        }
    }

    /**
     * Start client status check.
     */
    @Scheduled(cron = "0/30 * * * * *")
    public void startClientStatusCheck() {
        // Runs at seconds 0 and 30 of every minute and is also called after a config save; it
        // builds a new client whenever the current one is missing or disconnected.
        if (!properties.getIsMqttEnabled()) {
            return;
        }

        if (bipMqttClient == null || bipMqttClient.getClient() == null
                || !bipMqttClient.getClient().isConnected()) {
            synchronized (LOCK) {
                if (bipMqttClient == null || bipMqttClient.getClient() == null
                        || !bipMqttClient.getClient().isConnected()) {
                    createClient();
                }
            }
            try {
                clientStartUp.startUp(this);
            } catch (SocketException | UnknownHostException e) {

                LOG.error("Error while MqttClient StartUp {}", e.getMessage());
            }
        }

    }

    /**
     * Gets the bip mqtt client.
     *
     * @return the bip mqtt client
     */
    public BipMqttClient getBipMqttClient() {
        // Reading under LOCK makes the reference assigned in createClient visible to the scheduler
        // threads.
        synchronized (LOCK) {
            return bipMqttClient;
        }
    }

    /**
     * Creates the client.
     */
    private void createClient() {

        String deploymentId = getDeploymentId();

        // The id is the license id followed by the MAC address; an empty result means both were
        // unavailable, and the next status check tries again.
        if (!StringUtils.hasLength(deploymentId)) {
            LOG.error(
                    "Unable to obtain the deployment id. "
                            + "Will not create mqtt connections. Please check app license and network connections.");
            return;
        }

        MqttClientConfiguration mqttClientConfiguration = getMqttClientConfiguration();
        try {

            // On failure bipMqttClient keeps its previous value, so the next status check retries
            // the connection.
            bipMqttClient = mqttClientBipService.createMqttClientConnection(
                    mqttClientConfiguration, topicSubscriptionCallBack);

        } catch (UnrecoverableKeyException | KeyManagementException | KeyStoreException
                | NoSuchAlgorithmException | CertificateException | ClientNotFoundException
                | MqttException | IOException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("error in mqtt client creation. Error message: {}", e.getMessage(), e);
            }
            if (LOG.isDebugEnabled()) {
                LOG.error("error in mqtt client creation {}", e);
            }
        }

    }

    /**
     * Gets the mqtt client configuration.
     *
     * @return the mqtt client configuration
     */
    private MqttClientConfiguration getMqttClientConfiguration() {
        PropertiesConfiguration mqttProperties = properties.getProperties();
        // The password is stored RSA-encrypted in the properties file and decrypted for each
        // configuration built.
        MqttClientConfiguration mqttClientConfiguration = new MqttClientConfiguration(
                properties.getQos(), null, mqttProperties.getString("TCP_SERVER_URL"),
                getDeploymentId(), false, mqttProperties.getString("MQTT_CLIENT_USER_NAME"),
                (new RSADecryptor()).rsaDecrypt(mqttProperties.getString("MQTT_CLIENT_PASSWORD")),
                false, true, null);

        RSAStringEncryptor encryptor = new RSAStringEncryptor();
        encryptor.rsaEncrypt(getDeploymentId());
        // getBoolean without a default fails on a missing key, hence the null check; with SSL on,
        // SSL_SERVER_URL replaces TCP_SERVER_URL.
        if (mqttProperties.getString("ENABLE_SSL_CONNECTION") != null
                && mqttProperties.getBoolean("ENABLE_SSL_CONNECTION")) {
            mqttClientConfiguration.setSsl(true);
            mqttClientConfiguration.setUrl(mqttProperties.getString("SSL_SERVER_URL"));
        }

        mqttClientConfiguration.setTimeToWait(properties.getTimeToWait());
        return mqttClientConfiguration;
    }

    /**
     * Save mqtt client config.
     *
     * @param mqttClientConfig the mqtt client config
     * @throws IOException the IO exception
     * @throws ConfigurationException the configuration exception
     * @throws InvalidAttributeValueException the invalid attribute value exception
     */

    public void saveMqttClientConfig(BipMqttClientConfigDTO mqttClientConfig)
            throws IOException, ConfigurationException, InvalidAttributeValueException {

        // Order matters: the new settings are checked with a trial connection before the live one
        // is closed, so a rejected config leaves the current connection in place. After saving,
        // the status check reconnects at once instead of waiting up to 30 seconds.
        validateMqttConfig(mqttClientConfig);
        closeMqttConnectionIfExists();
        saveHostAddress(mqttClientConfig.getHostAddress());
        mqttClientBipService.saveMqttClientConfig(mqttClientConfig);
        startClientStatusCheck();
    }

    /**
     * Save host address.
     *
     * @param hostAddress the host address
     * @throws IOException the IO exception
     * @throws ConfigurationException the configuration exception
     * @throws InvalidAttributeValueException the invalid attribute value exception
     */
    private void saveHostAddress(String hostAddress)
            throws IOException, ConfigurationException, InvalidAttributeValueException {

        validateUrl(hostAddress);

        PropertiesConfiguration props = null;
        props = properties.getProperties();
        URL url = new URL(hostAddress);

        // Loopback hosts are never stored as REST_API_SERVER_URL, so the heartbeat derives its
        // address from a network interface instead.
        if (hostAddress != null && !url.getHost().equalsIgnoreCase("localhost")
                && !url.getHost().equalsIgnoreCase("127.0.0.1")) {
            props.setProperty("REST_API_SERVER_URL", hostAddress);
            properties.saveProperties(props);
        }
    }

    /**
     * Validate url.
     *
     * @param url the url
     * @throws InvalidAttributeValueException the invalid attribute value exception
     */
    private void validateUrl(String url) throws InvalidAttributeValueException {
        // A URL is rejected only when both the service and UrlValidator refuse it.
        if (!mqttClientBipService.isValidUrl(url)
                && !UrlValidator.getInstance().isValid(url)) {
            throw new InvalidAttributeValueException("INVALID_URL");
        }
    }

    /**
     * Close mqtt connection if exists.
     */
    private void closeMqttConnectionIfExists() {

        // The client is closed whether or not it is connected: the trial connection, which uses the
        // same client id, drops it, and left open it would reconnect and knock off its replacement.
        // closeConnection disconnects only a connected client.
        if (bipMqttClient != null && bipMqttClient.getClient() != null) {
            try {
                mqttClientBipService.closeConnection(bipMqttClient);
                bipMqttClient.getClient().close(true);
            } catch (MqttException | ClientNotFoundException e) {
                LOG.error("Error while closing the connection");
            }
        }

    }

    /**
     * Validate mqtt config.
     *
     * @param mqttClientConfig the mqtt client config
     * @throws ValidationException the validation exception
     * @throws InvalidAttributeValueException the invalid attribute value exception
     * @throws MalformedURLException the malformed URL exception
     */
    private void validateMqttConfig(BipMqttClientConfigDTO mqttClientConfig)
            throws ValidationException, InvalidAttributeValueException, MalformedURLException {

        validateUrl(mqttClientConfig.getEnterpriseAddress());
        checkMqttAvailability(mqttClientConfig);

    }

    /**
     * Check mqtt availability.
     *
     * @param mqttClientConfigDto the mqtt client config dto
     * @throws InvalidAttributeValueException the invalid attribute value exception
     * @throws MalformedURLException the malformed URL exception
     */
    private void checkMqttAvailability(BipMqttClientConfigDTO mqttClientConfigDto)
            throws InvalidAttributeValueException, MalformedURLException {

        if (properties.getProperties() == null) {
            throw new InvalidAttributeValueException("MQTT_CONFIGURATION_NOT_FOUND");
        }
        MqttClientConfiguration mqttClientConfiguration = getMqttClientConfiguration();
        String brokerHostAddress = mqttClientBipService
                .extractBrokerHostAddress(mqttClientConfigDto);

        mqttClientConfiguration.setUrl(String.format("tcp://%s:1883", brokerHostAddress));

        // Credentials from the DTO replace the stored ones only when a user name is given; a
        // password without a user name is ignored.
        if (mqttClientConfigDto.getUserName() != null) {

            mqttClientConfiguration.setUsername(mqttClientConfigDto.getUserName());
            if (mqttClientConfigDto.getPassword() != null) {
                mqttClientConfiguration.setPassword(mqttClientConfigDto.getPassword());
            }

        }

        BipMqttClient mqttClient = null;
        try {
            mqttClient = mqttClientBipService.createMqttClientConnection(
                    mqttClientConfiguration, topicSubscriptionCallBack);

        } catch (UnrecoverableKeyException | KeyManagementException | KeyStoreException
                | NoSuchAlgorithmException | CertificateException | ClientNotFoundException
                | MqttException | IOException e) {
            // A rejected login maps to MQTT_CREDENTIALS_NOT_AUTHORIZED; every other failure maps
            // to MQTT_NOT_AVAILABLE_AT_REMOTE_OR_BLOCKED.
            String errorMsg = getErrorMessageForError(e);
            LOG.error("{} {}", errorMsg, e.getMessage());
            throw new ValidationException(errorMsg);
        }

        finally {
            // The trial client is closed on success as well; it is only a probe and never becomes
            // bipMqttClient.
            if (mqttClient != null && mqttClient.getClient() != null) {
                try {
                    mqttClientBipService.closeConnection(mqttClient);
                    mqttClient.getClient().close(true);
                } catch (MqttException | ClientNotFoundException e) {
                    LOG.error("Error while closing mqttConnection");
                }

            }
        }

    }

    /**
     * Gets the error message for error.
     *
     * @param e the e
     * @return the error message for error
     */
    private String getErrorMessageForError(Exception e) {
        if (e instanceof MqttSecurityException) {
            return "MQTT_CREDENTIALS_NOT_AUTHORIZED";
        }

        return "MQTT_NOT_AVAILABLE_AT_REMOTE_OR_BLOCKED";
    }

    /**
     * Gets the mqtt client config DTO.
     *
     * @return the mqtt client config DTO
     */
    public BipMqttClientConfigDTO getMqttClientConfigDTO() {
        return mqttClientBipService.getMqttClientConfigDTO();
    }

    /**
     * Gets the deployment id.
     *
     * @return the deployment id
     */
    private String getDeploymentId() {
        // Example: license id "ABC" and MAC "00-1A-2B" give "ABC00-1A-2B". Either part may be
        // missing, and with both missing the result is empty.
        StringBuilder sb = new StringBuilder();
        String licenseId = properties.getDeploymentId();

        if (licenseId != null) {
            sb.append(licenseId);
        }

        String mac = properties.getMacAddress();
        if (mac != null) {
            sb.append(mac);
        }

        return sb.toString();
    }
}
