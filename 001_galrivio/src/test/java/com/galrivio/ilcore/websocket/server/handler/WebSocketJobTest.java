package com.galrivio.ilcore.websocket.server.handler;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.il.commons.objects.ObjectData;
import com.galrivio.ilcore.service.IObjectDataService;
import com.galrivio.ilcore.service.media.MediaServerFake;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/** WS-1 (UI websocket subscribe/unsubscribe), WS-2 (reference-counted DACQ subscription, DACQ faked over SockJS XHR), WS-3 (activity rows pushed to UI sessions). */
class WebSocketJobTest {

    private static HttpServer dacq;
    private static final List<String> SENT = new CopyOnWriteArrayList<>();
    private static final List<String> STREAMS = new CopyOnWriteArrayList<>();
    private static final CountDownLatch END = new CountDownLatch(1);
    private static ConfigurableApplicationContext context;

    /** DACQ's SockJS endpoint /ws, offering only the XHR streaming transport. */
    @BeforeAll
    static void fakeDacq() throws Exception {
        context = RunningProgram.start();
        dacq = HttpServer.create(new InetSocketAddress("127.0.0.1", RunningProgram.DACQ_PORT), 0);
        dacq.setExecutor(Executors.newCachedThreadPool());
        dacq.createContext("/ws", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.endsWith("/info")) {
                byte[] info = "{\"entropy\":1,\"origins\":[\"*:*\"],\"cookie_needed\":false,\"websocket\":false}"
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, info.length);
                exchange.getResponseBody().write(info);
            } else if (path.endsWith("/xhr_send")) {
                SENT.add(body);
                exchange.sendResponseHeaders(204, -1);
            } else if (path.endsWith("/xhr_streaming")) {
                STREAMS.add(path);
                exchange.getResponseHeaders().add("Content-Type", "application/javascript;charset=UTF-8");
                exchange.sendResponseHeaders(200, 0);
                OutputStream out = exchange.getResponseBody();
                out.write("o\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                try {
                    END.await(2, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        dacq.start();
    }

    @AfterAll
    static void stopDacq() {
        END.countDown();
        dacq.stop(0);
    }

    /** A UI session on the program's websocket endpoint, signed in as the administrator. */
    private static final class Ui implements WebSocket.Listener {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final WebSocket socket;

        Ui() throws Exception {
            socket = HttpClient.newHttpClient().newWebSocketBuilder().header("Authorization", "Bearer " + RunningProgram.token())
                    .buildAsync(URI.create("ws://localhost:" + RunningProgram.PORT + "/websocket"), this).get(10, TimeUnit.SECONDS);
        }

        void send(String event, String channel) throws Exception {
            socket.sendText("{\"event\":\"" + event + "\",\"channel\":\"" + channel + "\"}", true).get(5, TimeUnit.SECONDS);
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            received.add(data.toString());
            webSocket.request(1);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> counts() {
        return context.getBean("systemToUIWebSocketSessionCount", Map.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> dacqClients() {
        return context.getBean("systemToDacqWebSocketClientMap", Map.class);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertThat(condition.getAsBoolean()).isTrue();
    }

    @Test
    void subscriptionsAreCountedAndTheDacqStreamIsSharedAndClosedWithTheLast() throws Exception {
        String system = "ws" + System.nanoTime();
        Ui first = new Ui();
        Ui second = new Ui();
        first.send("subscribe", system + "&activity");
        await(() -> Integer.valueOf(1).equals(counts().get(system)));
        await(() -> SENT.stream().anyMatch(s -> s.contains(system) && s.contains("subscribe")));
        assertThat(dacqClients()).containsKey(system);
        int streams = STREAMS.size();

        second.send("SUBSCRIBE", system + "&activity");
        await(() -> Integer.valueOf(2).equals(counts().get(system)));
        assertThat(STREAMS).hasSize(streams);

        second.send("unsubscribe", system + "&activity");
        await(() -> Integer.valueOf(1).equals(counts().get(system)));
        first.socket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get(5, TimeUnit.SECONDS);
        await(() -> !counts().containsKey(system) && !dacqClients().containsKey(system));
        second.socket.abort();
    }

    @Test
    void channelsNotInDacqFormatDoNotReachDacq() throws Exception {
        String system = "wsx" + System.nanoTime();
        Ui ui = new Ui();
        for (String channel : List.of(system, "a&b&c&" + system + "&activity", system + "&other")) {
            ui.send("subscribe", channel);
        }
        Thread.sleep(1000);
        assertThat(counts().keySet()).noneMatch(k -> k.contains(system));
        assertThat(SENT).noneMatch(s -> s.contains(system));
        ui.socket.abort();
    }

    @Test
    void activityRowOfASystemIsPushedToItsSubscribers() throws Exception {
        try (MediaServerFake fixture = new MediaServerFake()) {
            String system = fixture.name + "sys";
            Ui ui = new Ui();
            ui.send("subscribe", "system&" + system + "&activity");
            await(() -> counts().containsKey(system));
            ObjectData object = new ObjectData();
            object.setDeviceName(system);
            object.setObjectScanTime(new Date());
            context.getBean(IObjectDataService.class).queueObjects(object);
            String row = ui.received.poll(10, TimeUnit.SECONDS);
            assertThat(row).isNotNull().contains("new_item").contains("system&" + system + "&activity");
            ui.socket.abort();
        }
    }
}
