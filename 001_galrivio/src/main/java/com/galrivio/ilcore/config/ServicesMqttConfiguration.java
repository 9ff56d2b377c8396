package com.galrivio.ilcore.config;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Always active, unlike the Hibernate configuration. It only adds the MQTT client packages and
 * the embedded broker's initializer to component scanning.
 */
@Configuration
@ComponentScan(basePackages = {
        "com.galrivio.ap.services.mqttclient.configuration",
        "com.galrivio.ap.services.mqttclient",
        "com.galrivio.ap.services.mqttbroker.configuration"
})
class ServicesMqttConfiguration {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServicesMqttConfiguration.class);

    @PostConstruct
    public void init(){
        if(LOGGER.isInfoEnabled()){
            LOGGER.info("Enabling Mqtt Communication..");
        }
    }
}
