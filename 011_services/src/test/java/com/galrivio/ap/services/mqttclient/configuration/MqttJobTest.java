/*
 * Exercises the program's MQTT side against a broker the test starts itself on a free loopback
 * port. The @BeforeAll step boots the program, keeps the client configuration bytes, starts the
 * broker and connects an observer client whose subscriptions feed a shared queue that the tests
 * drain through next. Tests rewrite the client configuration file and have the configuration bean
 * re-check its status so the program connects to that broker. They then assert on what the
 * observer receives, on REST answers and on the saved file. The @AfterAll step disconnects the
 * observer and writes the kept configuration bytes back.
 */
package com.galrivio.ap.services.mqttclient.configuration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ap.services.mqttbroker.configuration.MqttBrokerBipServices;
import com.galrivio.ap.services.mqttbroker.configuration.MqttBrokerIntializer;
import com.galrivio.ap.services.mqttclient.rest.contract.service.TopicSubscriptionCallBack;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * The embedded broker (started by the program's class on a free port),
 * the client connection, its settings, the heartbeat and the handling of inbound messages.
 */
class MqttJobTest {

    /**
     * Resolved against the working directory; tests overwrite this file, and restore puts the
     * bytes read in broker back after all tests.
     */
    private static final Path CONFIG = Paths.get("./lda-properties/mqttClientConfig.properties");
    /**
     * A nanosecond timestamp appended to client ids, topics, user names and sites, so values from
     * this run are told apart from anything else on the broker or left in the program's maps.
     */
    private static final String ID = Long.toString(System.nanoTime());
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Set once in broker and read by every test and helper; the tests share one context, one
     * broker port and one observer.
     */
    private static ConfigurableApplicationContext context;
    private static byte[] originalConfig;
    private static int brokerPort;
    private static MqttClient observer;
    /**
     * Each message the observer receives, as a pair of topic and UTF-8 payload; filled on the MQTT
     * client's callback thread and drained on the test thread, so it must be a thread-safe queue.
     */
    private static final BlockingQueue<String[]> RECEIVED = new LinkedBlockingQueue<>();

    @BeforeAll
    static void broker() throws Exception {
        context = RunningProgram.start();
        // Read before any test rewrites the file, so clientSettings always works from the file as
        // it was before the run.
        originalConfig = Files.readAllBytes(CONFIG);
        // Binding port 0 lets the operating system pick a free port; the socket is closed again
        // before the broker is started so the broker can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            brokerPort = free.getLocalPort();
        }
        MqttBrokerBipServices.startServerService(brokerConf(brokerPort).toString());
        observer = new MqttClient("tcp://127.0.0.1:" + brokerPort, "observer" + ID, new MemoryPersistence());
        observer.connect();
        // Subscribes with QoS 1 to this run's own job topic and to the two topics the program
        // publishes on.
        for (String topic : new String[] {"job/" + ID, "heartbeat", "MQTT/RESPONSE"}) {
            observer.subscribe(topic, 1, (name, message) -> RECEIVED.add(new String[] {name,
                    new String(message.getPayload(), StandardCharsets.UTF_8)}));
        }
    }

    @AfterAll
    static void restore() throws Exception {
        observer.disconnect();
        Files.write(CONFIG, originalConfig);
    }

    private static Path brokerConf(int port) throws IOException {
        Path conf = Files.write(Files.createTempFile("moquette", ".conf"), ("host=127.0.0.1\nport=" + port).getBytes());
        conf.toFile().deleteOnExit();
        return conf;
    }

    /**
     * Always starts from the original bytes, not the current file, so each call gives the same
     * base; (?m) makes ^ and $ match at every line, so only the enabled line and the server URL
     * line change, and a line absent from the original is not added. ISO-8859-1 maps every byte to
     * one char and back, so other lines keep their exact bytes.
     */
    private static void clientSettings(boolean enabled) throws IOException {
        String text = new String(originalConfig, StandardCharsets.ISO_8859_1)
                .replaceAll("(?m)^mqtt.enabled=.*$", "mqtt.enabled=" + enabled)
                .replaceAll("(?m)^TCP_SERVER_URL=.*$", "TCP_SERVER_URL=tcp://127.0.0.1:" + brokerPort);
        Files.write(CONFIG, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static BipMqttClient connectedClient() throws Exception {
        // Enables the client and points it at the test broker before the status check, which reads
        // the file and connects.
        clientSettings(true);
        BIPMqttClientConfiguration client = context.getBean(BIPMqttClientConfiguration.class);
        client.startClientStatusCheck();
        return client.getBipMqttClient();
    }

    private static MqttMessage message(String json) {
        return new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the first queued message on the given topic and drops any others ahead of it; each
     * poll waits up to 3 seconds, so null means 3 seconds passed with nothing new. With
     * [heartbeat, job/ID] queued and topic job/ID, the heartbeat is dropped and the job message
     * returned.
     */
    private static String[] next(String topic) throws InterruptedException {
        for (String[] message = RECEIVED.poll(3, TimeUnit.SECONDS); message != null;
                message = RECEIVED.poll(3, TimeUnit.SECONDS)) {
            if (message[0].equals(topic)) {
                return message;
            }
        }
        return null;
    }

    @Test
    void theEmbeddedBrokerCarriesMessagesAndATakenPortIsRefused() throws Exception {
        assertThat(context.getBean(MqttBrokerIntializer.class)).isNotNull();
        try (MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + brokerPort, "pub" + ID,
                new MemoryPersistence())) {
            publisher.connect();
            publisher.publish("job/" + ID, message("ping"));
            publisher.disconnect();
        }
        assertThat(next("job/" + ID)[1]).isEqualTo("ping");

        // a second broker on the same port: an I/O error the initializer logs, the JVM goes on
        Path sameport = brokerConf(brokerPort);
        assertThrows(IOException.class, () -> MqttBrokerBipServices.startServerService(sameport.toString()));
    }

    @Test
    void theClientConnectsToTheConfiguredBrokerOnlyWhenEnabled() throws Exception {
        // With mqtt.enabled=false the status check must leave the client untouched; isSameAs
        // compares object identity.
        clientSettings(false);
        BIPMqttClientConfiguration client = context.getBean(BIPMqttClientConfiguration.class);
        BipMqttClient before = client.getBipMqttClient();
        client.startClientStatusCheck();
        assertThat(client.getBipMqttClient()).isSameAs(before);

        BipMqttClient connected = connectedClient();
        assertThat(connected.getClient().isConnected()).isTrue();
        assertThat(connected.getClient().getServerURI()).isEqualTo("tcp://127.0.0.1:" + brokerPort);
    }

    @Test
    void settingsAreSavedAfterATrialConnectionToTheEnterpriseBroker() throws Exception {
        // A mutable copy, since the test later puts new enable and enterpriseAddress values into
        // it.
        Map<String, Object> settings = new HashMap<>(Map.of("enable", false, "hostAddress", RunningProgram.BASE_URL,
                "userName", "user" + ID, "password", "secret" + ID, "enterpriseAddress", "https://x.invalid:8443"));
        // The .invalid domain never resolves, so the trial connection fails and the settings are
        // refused.
        ResponseEntity<String> unreachable = RunningProgram.call(HttpMethod.POST, "/api/v1/mqtt/config", settings);
        // ValidationException: 412 by the services' handler, 503 by the commons' one (both of highest order)
        assertThat(unreachable.getStatusCodeValue()).isIn(412, 503);
        assertThat(unreachable.getBody()).contains("MQTT_NOT_AVAILABLE_AT_REMOTE_OR_BLOCKED");

        // the trial connection goes to port 1883 of the enterprise host
        try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), 1883)) {
            probe.isConnected();
        } catch (IOException nothingThere) {
            MqttBrokerBipServices.startServerService(brokerConf(1883).toString());
        }
        settings.put("enterpriseAddress", "https://127.0.0.1:8443");
        ResponseEntity<String> saved = RunningProgram.call(HttpMethod.POST, "/api/v1/mqtt/config", settings);
        assertThat(saved.getStatusCodeValue()).as(saved.getBody()).isEqualTo(200);
        // The user name and URL are stored, and a password line exists, but the clear secret must
        // not appear in the file.
        assertThat(Files.readString(CONFIG)).contains("MQTT_CLIENT_USER_NAME=user" + ID,
                "TCP_SERVER_URL=tcp://127.0.0.1:1883", "MQTT_CLIENT_PASSWORD=").doesNotContain("secret" + ID);
        JsonNode read = JSON.readTree(RunningProgram.call(HttpMethod.GET, "/api/v1/mqtt/config", null).getBody());
        assertThat(read.path("userName").asText()).isEqualTo("user" + ID);
        assertThat(read.path("enterpriseAddress").asText()).isEqualTo("https://127.0.0.1:8443");
        // The GET answer carries no password field at all.
        assertThat(read.has("password")).isFalse();

        // saved twice while connected: the trial connection, under the client's own id, drops the live client,
        // which is closed, so it does not reconnect and knock its successor off
        settings.put("enable", true);
        for (int save = 0; save < 2; save++) {
            assertThat(RunningProgram.call(HttpMethod.POST, "/api/v1/mqtt/config", settings).getStatusCodeValue())
                    .isEqualTo(200);
        }
        BIPMqttClientConfiguration client = context.getBean(BIPMqttClientConfiguration.class);
        // Samples the connection 30 times at 100 ms steps, about three seconds, and fails on the
        // first sample where the live client is down.
        for (int tenth = 0; tenth < 30; tenth++) {
            assertThat(client.getBipMqttClient().getClient().isConnected()).as("after %d ms", tenth * 100).isTrue();
            Thread.sleep(100);
        }
        // Disables the client again so later tests do not find it connected to the port 1883
        // broker.
        settings.put("enable", false);
        RunningProgram.call(HttpMethod.POST, "/api/v1/mqtt/config", settings);
    }

    @Test
    void noHeartbeatIsPublishedWithoutALicence() throws Exception {
        assertThat(connectedClient().getClient().isConnected()).isTrue();
        // Drops messages from earlier tests so next only sees what follows this call.
        RECEIVED.clear();
        // Called directly rather than waiting for the schedule.
        context.getBean(HeartBeatScheduler.class).reportCurrentTime();
        // the deployment id comes from the licence, which is missing
        assertThat(next("heartbeat")).isNull();
    }

    @Test
    void inboundHeartbeatsAndResponsesAreKeptAndRequestsNeedALicence() throws Exception {
        TopicSubscriptionCallBack callback = context.getBean(TopicSubscriptionCallBack.class);
        // Feeds the callback directly, without the broker, so the stored heartbeat time depends
        // only on this call.
        callback.messageArrived("heartbeat", message("{\"deploymentId\":\"site" + ID + "\"}"));
        assertThat(TopicSubscriptionCallBack.getFacilityHeartbeatMap().get("site" + ID).getAcquiredTime())
                .isPositive();

        callback.messageArrived("MQTT/RESPONSE", message("{\"responseId\":\"resp" + ID
                + "\",\"requestContentType\":\"JSON\",\"responseBody\":{\"a\":1}}"));
        // The response is kept under its responseId as a list with one entry.
        assertThat(TopicSubscriptionCallBack.getMqttRequestResponseMap().get("resp" + ID)).hasSize(1);

        // a request is answered on MQTT/RESPONSE only by a licensed deployment
        assertThat(connectedClient().getClient().isConnected()).isTrue();
        // Cleared after connecting so a reply to the request below would be the only MQTT/RESPONSE
        // message seen.
        RECEIVED.clear();
        callback.messageArrived("MQTT/REQUEST", message("{\"requestId\":\"req" + ID
                + "\",\"restRequestEndPoint\":\"/api/v1/mqtt/config\",\"requestMethod\":\"GET\"}"));
        assertThat(next("MQTT/RESPONSE")).isNull();
    }
}
