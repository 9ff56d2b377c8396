/*
 * Starts an MQTT broker when Spring initializes this component, but only if broker.start is true;
 * the broker reads its settings from the properties file named by broker.config.file.
 */
package com.galrivio.ap.services.mqttbroker.configuration;

import java.io.IOException;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * The Class MqttBrokerIntializer.
 */
@Component
public class MqttBrokerIntializer {

    /** The Constant LOG. */
    public static final Logger LOG = LoggerFactory.getLogger(MqttBrokerIntializer.class);

    /** The env. */
    @Autowired
    private Environment env;

    /**
     * Inits the.
     */
    @PostConstruct
    public void init() {
        try {
            // Boolean.parseBoolean is true only for the text "true" in any case, so a missing or
            // different value leaves the broker stopped.
            if (env.getProperty("broker.start") != null && Boolean.parseBoolean(env.getProperty("broker.start"))) {
                MqttBrokerBipServices.startServerService(env.getProperty("broker.config.file"));
                System.out.println("Broker has started");
            }
        } catch (IOException e) {
            // A failure to read the config file is logged, not rethrown, so the application starts
            // without the broker.
            LOG.error("Error in moquette broker.....######", e);
        }
    }
}
