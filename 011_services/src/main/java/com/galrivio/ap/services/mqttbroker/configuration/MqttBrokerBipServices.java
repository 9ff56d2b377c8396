package com.galrivio.ap.services.mqttbroker.configuration;

import com.galrivio.bip.components.mqtt.broker.ServerConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class MqttBrokerBipServices.
 */
public class MqttBrokerBipServices {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(MqttBrokerBipServices.class);

    /**
     * Start server service.
     *
     * @param filepath the filepath
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static final void startServerService(String filepath) throws IOException {
        LOG.info("Entering into startServerService. ");
        Properties props = new Properties();
        // The path is used as given, so a missing or unreadable file surfaces as an IOException
        // before the broker is started.
        FileInputStream file = new FileInputStream(filepath);
        props.load(file);
        // Every loaded key is handed to ServerConfig as it is; no key is checked here.
        ServerConfig.startServer(props);
    }

}
