package com.galrivio.ap.services.mqttclient.configuration;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.fileutils.APFileUtils;
import com.galrivio.ap.services.mqttclient.constants.MqttClientConstants;
import com.galrivio.bip.components.mqtt.client.constant.QualityOfService;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * The Class MqttClientProperties.
 */
@Component
public class MqttClientProperties {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(MqttClientProperties.class);

    /** The env. */
    @Autowired
    private Environment env;

    /** The license service. */
    @Autowired
    private ILicenseService licenseService;

    /** The qos. */
    private Integer qos;

    /** The deployment id. */
    private String deploymentId;

    /** The mac address. */
    private String macAddress;

    /** The time to wait. */
    private Integer timeToWait;

    /**
     * Gets the mqtt client properties file path.
     *
     * @return the mqtt client properties file path
     */
    public String getMqttClientPropertiesFilePath() {
        // Null when config.dir is unset; config.dir "/opt/cfg" gives
        // "/opt/cfg/mqttClientConfig.properties".
        String mqttConfigFilePath = null;

        if (env.containsProperty("config.dir")) {
            mqttConfigFilePath = env.getProperty("config.dir")
                    .concat("/")
                    .concat("mqttClientConfig.properties");

        }

        return mqttConfigFilePath;
    }

    /**
     * Gets the properties.
     *
     * @return the properties
     */
    public PropertiesConfiguration getProperties() {
        // The file is read again on every call, so saved edits are seen without a restart; on a
        // read failure this returns null.
        String mqttConfigFilePath = getMqttClientPropertiesFilePath();

        PropertiesConfiguration props = null;
        try {

            props = APFileUtils.readProperties(mqttConfigFilePath);

        } catch (ConfigurationException e) {
            LOG.error("Error in loading MqttClientProperties", e);
        }
        return props;
    }

    /**
     * Save properties.
     *
     * @param props the props
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws ConfigurationException the configuration exception
     */
    public void saveProperties(PropertiesConfiguration props)
            throws IOException, ConfigurationException {

        APFileUtils.writeProperties(props, getMqttClientPropertiesFilePath());

    }

    /**
     * Gets the checks if is mqtt enabled.
     *
     * @return the checks if is mqtt enabled
     */
    public Boolean getIsMqttEnabled() {
        // A missing mqtt.enabled key means disabled.
        PropertiesConfiguration props = getProperties();
        return props != null && props.getBoolean("mqtt.enabled", false);
    }

    /**
     * Gets the checks if is auto reconnect.
     *
     * @return the checks if is auto reconnect
     */
    public Boolean getIsAutoReconnect() {
        PropertiesConfiguration props = getProperties();
        return props != null && props.getBoolean("MQTT_CLIENT_AUTO_RECONNECT", false);
    }

    /**
     * Gets the qos.
     *
     * @return the qos
     */
    public Integer getQos() {
        if (qos == null) {
            String qos = env.getProperty("QUALITY_OF_SERVICE");
            // A non-numeric value, or one matching no QualityOfService value, falls back to
            // DEFAULT_QOS.
            if (!StringUtils.isEmpty(qos)) {
                try {
                    int qosInt = Integer.parseInt(qos);
                    for (QualityOfService q : QualityOfService.values()) {
                        if (q.getValue() == qosInt) {
                            return q.getValue();
                        }
                    }
                } catch (NumberFormatException e) {
                    LOG.error("Quality of service cannot be resolved. Defaulting to 0");
                }
            }
            this.qos = MqttClientConstants.DEFAULT_QOS;
        }
        return qos;
    }

    /**
     * Gets the deployment id.
     *
     * @return the deployment id
     */
    public String getDeploymentId() {
        // The id is kept only once found; until then every call asks the license service again and
        // logs a warning.
        if (deploymentId == null) {

            LicenseDTO licenseDTO = null != licenseService ? licenseService.getLicenseInstance()
                    : null;

            if (licenseDTO != null && licenseDTO.getId() != null) {
                deploymentId = licenseDTO.getId();
            } else {
                LOG.warn("Unable to obtain deployment id from license information.");
            }

        }
        return deploymentId;
    }

    /**
     * Gets the mac address.
     *
     * @return the mac address
     */
    public String getMacAddress() {
        if (macAddress == null) {

            try {
                Enumeration<NetworkInterface> netIntName = NetworkInterface.getNetworkInterfaces();

                // The first interface that reports a hardware address wins, in the order the
                // platform lists them.
                while (netIntName.hasMoreElements()) {
                    NetworkInterface network =
                            NetworkInterface.getByName(netIntName.nextElement().getName());
                    byte[] mac = network.getHardwareAddress();

                    if (mac != null) {
                        processMac(mac);
                        break;
                    }
                }
            } catch (SocketException socExcep) {
                LOG.warn("Unable to obtain network information.", socExcep);
            }
        }
        return macAddress;
    }

    /**
     * Process mac.
     *
     * @param mac the mac
     */
    private void processMac(byte[] mac) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mac.length; i++) {
            // Example: bytes 0x00, 0x1A, 0xFF give "00-1A-FF": uppercase hex, dash-separated, with
            // no trailing dash.
            sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
        }

        macAddress = sb.toString();
    }

    /**
     * Gets the time to wait.
     *
     * @return the time to wait
     */
    public Integer getTimeToWait() {
        // Parsed once and kept; a missing or non-numeric value yields
        // DEFAULT_MQTT_CLIENT_TIME_TO_WAIT.
        if (timeToWait == null) {
            String timeToWaitStr = env.getProperty("MQTT_CLIENT_TIME_TO_WAIT");
            if (!StringUtils.isEmpty(timeToWaitStr)) {
                try {
                    timeToWait = Integer.parseInt(timeToWaitStr);
                    return timeToWait;
                } catch (NumberFormatException e) {
                    LOG.error("MQTT_CLIENT_TIME_TO_WAIT cannot be resolved. Applying default value -1");
                }
            }
            timeToWait = MqttClientConstants.DEFAULT_MQTT_CLIENT_TIME_TO_WAIT;
        }
        return timeToWait;
    }
}
