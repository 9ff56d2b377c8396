/*
 * Starts the program once and a PlatformStandIn named DACQ with DacqWebSocket installed, then
 * opens UI sessions to /websocket that send {event, channel} JSON frames. Results are read from
 * DACQ's recorded requests and from two live program beans: systemToUIWebSocketSessionCount holds
 * the subscribers per system, and systemToDacqWebSocketClientMap holds the DACQ client per system.
 * The program handles frames asynchronously, so checks go through await, which polls a condition
 * for about ten seconds. Each test tags its system name with System.nanoTime(), so tests that
 * share DACQ and the maps count only their own entries. The last two tests take a real system row
 * from MediaServerFake so that DACQ's objects come back as activity rows.
 */
package com.galrivio.ilcore.websocket.server.handler;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ilcore.service.media.MediaServerFake;
import com.galrivio.stubs.platform.DacqWebSocket;
import com.galrivio.stubs.platform.PlatformStandIn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

/** UI websocket subscribe/unsubscribe, the reference-counted DACQ subscription (DACQ's SockJS websocket stand-in), and activity rows pushed to UI sessions. */
class WebSocketJobTest {

    /**
     * Shared by all tests, and its request list only grows, so every filter matches on a test's
     * own system name.
     */
    private static PlatformStandIn dacq;
    private static ConfigurableApplicationContext context;

    /** DACQ with its websocket at /ws, which sends its objects for each system subscribed. */
    @BeforeAll
    static void startDacq() throws Exception {
        context = RunningProgram.start();
        // No data file is given here; DacqWebSocket supplies the objects from dacq-objects.json.
        dacq = new PlatformStandIn("DACQ", RunningProgram.DACQ_PORT, null);
        DacqWebSocket.install(dacq, PlatformStandIn.DATA.resolve("dacq-objects.json"));
    }

    @AfterAll
    static void stopDacq() {
        dacq.close();
    }

    /** @return the subscriptions DACQ received for the system */
    private static long subscriptions(String system) {
        // Both tokens are matched with their quotes, so a frame for a name that merely contains
        // this one, or a frame without the subscribe event, is not counted.
        return dacq.requests.stream().filter(r -> r.contains("\"" + system + "\"") && r.contains("\"subscribe\"")).count();
    }

    /** A UI session on the program's websocket endpoint, signed in as the administrator. */
    private static final class Ui implements WebSocket.Listener {
        /**
         * Unbounded; onText fills it on the client's thread, and tests drain it with poll
         * timeouts.
         */
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final WebSocket socket;

        Ui() throws Exception {
            // The token travels on the handshake request, and the wait of up to ten seconds is for
            // the connection to open.
            socket = HttpClient.newHttpClient().newWebSocketBuilder().header("Authorization", "Bearer " + RunningProgram.token())
                    .buildAsync(URI.create("ws://localhost:" + RunningProgram.PORT + "/websocket"), this).get(10, TimeUnit.SECONDS);
        }

        void send(String event, String channel) throws Exception {
            // The future completes once the frame is sent, not once the program has handled it, so
            // callers still await the effect.
            socket.sendText("{\"event\":\"" + event + "\",\"channel\":\"" + channel + "\"}", true).get(5, TimeUnit.SECONDS);
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            // Each fragment is stored as its own entry; the last flag is not used.
            received.add(data.toString());
            // Unless one more message is requested, the client delivers nothing after this one.
            webSocket.request(1);
            // A null stage tells the client the data may be released straight away.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> counts() {
        // The bean is the program's own map, so each call sees the counts as they are at that
        // moment.
        return context.getBean("systemToUIWebSocketSessionCount", Map.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> dacqClients() {
        return context.getBean("systemToDacqWebSocketClientMap", Map.class);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries 100 ms apart, about ten seconds in all; the final assert turns a timeout
        // into a test failure.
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
        await(() -> subscriptions(system) == 1);
        assertThat(dacqClients()).containsKey(system);

        // The event name is upper case here, so reaching a count of 2 shows the event is matched
        // regardless of case.
        second.send("SUBSCRIBE", system + "&activity");
        await(() -> Integer.valueOf(2).equals(counts().get(system)));
        // The second subscriber shares the stream, so DACQ still has received a single subscribe.
        assertThat(subscriptions(system)).isEqualTo(1);

        second.send("unsubscribe", system + "&activity");
        await(() -> Integer.valueOf(1).equals(counts().get(system)));
        // Closing the first session releases its subscription; at zero subscribers both the count
        // entry and the DACQ client are removed.
        first.socket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get(5, TimeUnit.SECONDS);
        await(() -> !counts().containsKey(system) && !dacqClients().containsKey(system));
        // This session has already unsubscribed, so dropping its connection leaves nothing
        // counted.
        second.socket.abort();
    }

    @Test
    void aRepeatedSubscribeOfOneSessionIsReleasedWhenItCloses() throws Exception {
        String system = "wsr" + System.nanoTime();
        Ui ui = new Ui();
        ui.send("subscribe", system + "&activity");
        // Subscribing again on the same session still makes only one DACQ subscribe.
        ui.send("subscribe", system + "&activity");
        await(() -> subscriptions(system) == 1);
        ui.socket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get(5, TimeUnit.SECONDS);
        // After the session closes no count remains, so the repeated subscribe is not left behind
        // as an extra subscriber.
        await(() -> !counts().containsKey(system) && !dacqClients().containsKey(system));
    }

    @Test
    void channelsNotInDacqFormatDoNotReachDacq() throws Exception {
        String system = "wsx" + System.nanoTime();
        Ui ui = new Ui();
        // The three channels are a bare name, one with too many parts, and one whose last part is
        // not activity.
        for (String channel : List.of(system, "a&b&c&" + system + "&activity", system + "&other")) {
            ui.send("subscribe", channel);
        }
        // Absence cannot be awaited, so the test waits a fixed second before checking that nothing
        // arrived.
        Thread.sleep(1000);
        assertThat(counts().keySet()).noneMatch(k -> k.contains(system));
        assertThat(dacq.requests).noneMatch(r -> r.contains(system));
        ui.socket.abort();
    }

    @Test
    void activityRowsFromDacqArePushedToTheSubscribersOfTheirSystem() throws Exception {
        try (MediaServerFake fixture = new MediaServerFake()) {
            // This is the name MediaServerFake gave its system row, so the program knows this
            // system.
            String system = fixture.name + "sys";
            Ui ui = new Ui();
            ui.send("subscribe", "system&" + system + "&activity");
            // The first row should arrive within ten seconds, tagged new_item and carrying its
            // channel and the system's name.
            String row = ui.received.poll(10, TimeUnit.SECONDS);
            assertThat(row).isNotNull().contains("new_item").contains("system&" + system + "&activity")
                    .contains("\"systemName\":\"" + system + "\"");
            ui.socket.abort();
        }
    }

    @Test
    void aSystemInTwoGroupsPushesEachRowOnceToItsSystemChannel() throws Exception {
        try (MediaServerFake fixture = new MediaServerFake()) {
            String system = fixture.name + "sys";
            JdbcTemplate db = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
            db.update("INSERT INTO system_config (date_added, last_modified, facility_id, name, label, systemType)"
                    + " VALUES (NOW(6), NOW(6), '1', ?, ?, 'Non-Redundant')", fixture.name + "two", fixture.name + "two");
            // The new row's id is read back by name, for the groups' assigned_systems and for the
            // cleanup.
            String other = db.queryForObject("SELECT id FROM system_config WHERE name = ?", String.class, fixture.name + "two");
            // two groups of both systems, as rows: the group API asks for common statistics, which they have none of
            for (String group : List.of("g1", "g2")) {
                // assigned_systems maps each system id to its name, and both systems are in both
                // groups.
                db.update("INSERT INTO system_groups (facility_id, name, groupType, assigned_systems) VALUES (1, ?, 'CONVENTIONAL', ?)",
                        fixture.name + group, "{\"" + fixture.systemId + "\":\"" + system + "\",\"" + other + "\":\"" + fixture.name + "two\"}");
            }
            // Both refreshes make the program load the new system and groups before the session
            // subscribes.
            RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system/refresh", null);
            RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system-group/refresh", null);
            try {
                Ui ui = new Ui();
                ui.send("subscribe", "system&" + system + "&activity");
                List<String> rows = new ArrayList<>();
                // The first wait is ten seconds and later ones three, so collection stops after a
                // three-second gap.
                for (String row = ui.received.poll(10, TimeUnit.SECONDS); row != null; row = ui.received.poll(3, TimeUnit.SECONDS)) {
                    rows.add(row);
                }
                // Although the system is in two groups, each row must reach its channel only once.
                assertThat(rows).isNotEmpty().doesNotHaveDuplicates();
                ui.socket.abort();
            } finally {
                // The LIKE underscore matches one character, so this fixture's g1 and g2 are
                // deleted and no other groups.
                db.update("DELETE FROM system_groups WHERE name LIKE ?", fixture.name + "g_");
                db.update("DELETE FROM system_config WHERE id = ?", other);
                // The groups are refreshed here, and closing the fixture then refreshes the
                // systems.
                RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system-group/refresh", null);
            }
        }
    }
}
