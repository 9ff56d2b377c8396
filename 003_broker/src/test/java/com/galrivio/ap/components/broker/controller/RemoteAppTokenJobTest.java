package com.galrivio.ap.components.broker.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.components.broker.config.TokenManagerScheduler;
import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.components.broker.event.DeleteRemoteAppTokenEvent;
import com.galrivio.ap.components.broker.event.RemoteAppTokenEvent;
import com.galrivio.ap.components.broker.service.IRemoteAppTokenService;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ilcore.service.media.FakeHost;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** BRK-1, BRK-2, BRK-3: remote-instance tokens over HTTP, their scheduled refresh, and the token events. */
class RemoteAppTokenJobTest {

    static final int REMOTE_PORT = RunningProgram.PORT + 6;
    static final String REMOTE_URL = "http://127.0.0.1:" + REMOTE_PORT;

    /** A remote product instance that grants tokens, accepts them, and reports the given licence products. */
    static FakeHost remote(String products) throws Exception {
        return new FakeHost(REMOTE_PORT, (method, path, body) -> {
            if (path.startsWith("/oauth/token")) {
                return new FakeHost.Reply(200, "{\"access_token\":\"tok-" + System.nanoTime()
                        + "\",\"token_type\":\"bearer\",\"refresh_token\":\"r1\",\"expires_in\":3600}");
            }
            if (path.startsWith("/config/license/info")) {
                return new FakeHost.Reply(200, "{\"productNames\":" + products + "}");
            }
            return new FakeHost.Reply(200, "{}");
        });
    }

    private static Optional<RemoteAppTokenEntity> stored(String user) throws Exception {
        return RunningProgram.start().getBean(IRemoteAppTokenService.class).getRemoteApps().stream()
                .filter(t -> t.getUserName() != null && t.getUserName().startsWith(user)).findFirst();
    }

    @Test
    void tokenIsFetchedStoredAndRefreshedOnSchedule() throws Exception {
        String user = "brk" + System.nanoTime();
        ConfigurableApplicationContext context = RunningProgram.start();
        try (FakeHost host = remote("[\"Other Product\"]")) {
            ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, "/api/v1/token/remote-app",
                    Map.of("userName", user, "passWord", "pw1", "url", REMOTE_URL));
            assertThat(answer.getStatusCodeValue()).isEqualTo(200);
            assertThat(answer.getBody()).contains("tok-");
            assertThat(host.seen("POST /oauth/token").get(0)).contains("username=" + user);
            assertThat(stored(user)).get().extracting(RemoteAppTokenEntity::isLicenseApplied).isEqualTo(false);

            ResponseEntity<String> test = RunningProgram.call(HttpMethod.POST, "/api/v1/token/test-remote-app",
                    Map.of("userName", user, "passWord", "pw1", "url", REMOTE_URL));
            assertThat(test.getStatusCodeValue()).isEqualTo(200);
            assertThat(test.getBody()).contains("tok-");

            // BRK-2: the remote instance has its own product licence, so none is pushed and the row is marked done
            context.getBean(TokenManagerScheduler.class).RemoteAppTokenAutoRefresh();
            assertThat(host.seen("GET /config/license/info")).isNotEmpty();
            assertThat(host.seen("POST /config/trusted-license")).isEmpty();
            assertThat(stored(user)).get().extracting(RemoteAppTokenEntity::isLicenseApplied).isEqualTo(true);
        } finally {
            context.publishEvent(new DeleteRemoteAppTokenEvent(this, user, REMOTE_URL));
        }
        assertThat(stored(user)).isEmpty();
    }

    @Test
    void tokenEventStoresATokenAndDeleteEventRemovesIt() throws Exception {
        String user = "brkev" + System.nanoTime();
        ConfigurableApplicationContext context = RunningProgram.start();
        try (FakeHost host = remote("[]")) {
            context.publishEvent(new RemoteAppTokenEvent(this, user, "pw2", REMOTE_URL));
            assertThat(stored(user)).get().extracting(RemoteAppTokenEntity::getUrl).isEqualTo(REMOTE_URL);
            context.publishEvent(new DeleteRemoteAppTokenEvent(this, user, REMOTE_URL));
            assertThat(stored(user)).isEmpty();
        }
    }

    @Test
    void missingPasswordAndUnreachableInstanceAreRefused() throws Exception {
        ResponseEntity<String> noPassword = RunningProgram.call(HttpMethod.POST, "/api/v1/token/remote-app",
                Map.of("userName", "brkx", "url", REMOTE_URL));
        assertThat(noPassword.getStatusCodeValue()).isEqualTo(412);
        assertThat(noPassword.getBody()).contains("Precondition Failed");

        ResponseEntity<String> unreachable = RunningProgram.call(HttpMethod.POST, "/api/v1/token/remote-app",
                Map.of("userName", "brky" + System.nanoTime(), "passWord", "pw", "url", REMOTE_URL));
        assertThat(unreachable.getStatusCodeValue()).isBetween(400, 599);
        assertThat(stored("brky")).isEmpty();
    }
}
