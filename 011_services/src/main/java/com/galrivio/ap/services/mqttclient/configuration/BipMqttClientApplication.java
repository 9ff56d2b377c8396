/*
 * Component scanning here loads this service's MQTT client classes and the shared MQTT client
 * component into the application context, and one info line is logged when this bean is
 * initialized.
 */
package com.galrivio.ap.services.mqttclient.configuration;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * The Class BipMqttClientApplication.
 */
@Configuration
@ComponentScan(basePackages = {"com.galrivio.ap.services.mqttclient", "com.galrivio.bip.components.mqtt.client"})
public class BipMqttClientApplication {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(BipMqttClientApplication.class);

    /**
     * Inits the.
     */
    @PostConstruct
    public void init() {
        // The level check skips the call when info logging is off.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Enabling Mqtt Communication..");
        }

    }

}
