/*
 * Starts an embedded Moquette MQTT broker from a Properties set and keeps it in one static field
 * that startServer sets and stopServer reads, so startServer must run first. Startup checks that
 * the configured host and port can be bound, starts the broker with a handler that logs each
 * published topic, and registers a JVM shutdown hook that stops it.
 */
package com.galrivio.bip.components.mqtt.broker;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConfig {

    private static final Logger LOG = LoggerFactory.getLogger(ServerConfig.class);

    private static Server mqttBrokerServer;


    /**
     * Logs only the topic of each publish the broker intercepts; the payload is not read.
     */
    static class PublisherListener extends AbstractInterceptHandler {

        @Override
        public void onPublish(InterceptPublishMessage message) {
            LOG.debug("moquette mqtt broker message intercepted, topic: {}", message.getTopicName());
        }

        @Override
        public String getID() {
            return null;
        }
    }


    public static void startServer(Properties props) throws IOException {
        LOG.info("Moquette mqtt broker is starting....");
        // The props must carry "port" and "host"; a missing or non-numeric port makes
        // Integer.parseInt throw NumberFormatException.
        final IConfig classPathConfig = new MemoryConfig(props);
        // Moquette ends the JVM (System.exit) when it cannot bind its port, so a taken port is
        // reported here as an IOException instead.
        try (ServerSocket probe = new ServerSocket(Integer.parseInt(classPathConfig.getProperty("port")), 1,
                InetAddress.getByName(classPathConfig.getProperty("host")))) {
            // The probe socket closes at the end of this try block, so the port is released before
            // the broker binds it.
            LOG.debug("Port {} is free for the broker", probe.getLocalPort());
        }
        mqttBrokerServer = new Server();
        final List<? extends InterceptHandler> userHandlers = Arrays.asList(new PublisherListener());
        mqttBrokerServer.startServer(classPathConfig, userHandlers);
        LOG.info("Moquette mqtt broker has started.");
        // Stops the broker when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                LOG.info("stopping moquette mqtt broker..");
                mqttBrokerServer.stopServer();
                LOG.info("moquette mqtt broker stopped");
            }
        });


    }


    public static void stopServer() {
        mqttBrokerServer.stopServer();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                LOG.info("stopping moquette mqtt broker..");
                mqttBrokerServer.stopServer();
                LOG.info("moquette mqtt broker stopped");
            }
        });
    }
}
