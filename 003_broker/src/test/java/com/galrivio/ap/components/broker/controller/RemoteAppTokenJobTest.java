/*
 * Drives the live program against a PlatformStandIn named remote on PORT + 6 that serves dd.json,
 * answers /oauth/token and records every request. Tokens are obtained over the program's HTTP API
 * and through RemoteAppTokenEvent, and refreshed by calling TokenManagerScheduler directly.
 * Outcomes are checked on the remote's request list and on rows from IRemoteAppTokenService, found
 * by a user name tagged with System.nanoTime(). Stored rows are removed with
 * DeleteRemoteAppTokenEvent, in finally blocks where a failed assertion could otherwise leave them
 * behind.
 */
package com.galrivio.ap.components.broker.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.broker.config.TokenManagerScheduler;
import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.components.broker.event.DeleteRemoteAppTokenEvent;
import com.galrivio.ap.components.broker.event.RemoteAppTokenEvent;
import com.galrivio.ap.components.broker.service.IRemoteAppTokenService;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.stubs.platform.PlatformStandIn;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Remote-instance tokens over HTTP, their scheduled refresh, and the token events. */
class RemoteAppTokenJobTest {

    static final int REMOTE_PORT = RunningProgram.PORT + 6;
    static final String REMOTE_URL = "http://127.0.0.1:" + REMOTE_PORT;

    /** A remote product instance: the DD stand-in, which grants tokens, accepts them and reports its licence products. */
    private static PlatformStandIn remote;

    @BeforeAll
    static void startRemote() throws Exception {
        // One instance serves all tests, so its request list accumulates across them.
        remote = new PlatformStandIn("remote", REMOTE_PORT, PlatformStandIn.DATA.resolve("dd.json"));
    }

    @AfterAll
    static void stopRemote() {
        remote.close();
    }

    private static Optional<RemoteAppTokenEntity> stored(String user) throws Exception {
        // Returns the first row whose user name starts with the prefix; the short prefix brky
        // matches rows from any run that used it.
        return RunningProgram.start().getBean(IRemoteAppTokenService.class).getRemoteApps().stream()
                .filter(t -> t.getUserName() != null && t.getUserName().startsWith(user)).findFirst();
    }

    @Test
    void tokenIsFetchedStoredAndRefreshedOnSchedule() throws Exception {
        String user = "brk" + System.nanoTime();
        ConfigurableApplicationContext context = RunningProgram.start();
        // Canned reply, listing a single product name, that the scheduled refresh below reads.
        remote.answer("GET /config/license/info", "{\"productNames\":[\"Other Product\"]}");
        try {
            ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, "/api/v1/token/remote-app",
                    Map.of("userName", user, "passWord", "pw1", "url", REMOTE_URL));
            assertThat(answer.getStatusCodeValue()).isEqualTo(200);
            assertThat(answer.getBody()).contains("dd-access-token");
            // The program passes the user name as a form field of the token request.
            assertThat(remote.requests).anyMatch(r -> r.startsWith("POST /oauth/token") && r.contains("username=" + user));
            // A freshly stored row has not yet had a licence applied.
            assertThat(stored(user)).get().extracting(RemoteAppTokenEntity::isLicenseApplied).isEqualTo(false);

            ResponseEntity<String> test = RunningProgram.call(HttpMethod.POST, "/api/v1/token/test-remote-app",
                    Map.of("userName", user, "passWord", "pw1", "url", REMOTE_URL));
            assertThat(test.getStatusCodeValue()).isEqualTo(200);
            assertThat(test.getBody()).contains("dd-access-token");

            // the scheduled refresh: the remote instance has its own product licence, so none is pushed and the row is marked done
            context.getBean(TokenManagerScheduler.class).RemoteAppTokenAutoRefresh();
            assertThat(remote.requests).anyMatch(r -> r.startsWith("GET /config/license/info"))
                    .noneMatch(r -> r.startsWith("POST /config/trusted-license"));
            assertThat(stored(user)).get().extracting(RemoteAppTokenEntity::isLicenseApplied).isEqualTo(true);
        } finally {
            context.publishEvent(new DeleteRemoteAppTokenEvent(this, user, REMOTE_URL));
        }
        // Placed after finally, so it runs only when the assertions above passed.
        assertThat(stored(user)).isEmpty();
    }

    /** A token stored for the same user and URL while this one was fetched is the row this one updates. */
    @Test
    void tokenStoredMeanwhileForTheSameUserAndUrlIsUpdated() throws Exception {
        String user = "brkdup" + System.nanoTime();
        Map<String, Object> body = Map.of("userName", user, "passWord", "pw", "url", REMOTE_URL);
        AtomicBoolean first = new AtomicBoolean(true);
        // while the remote instance answers the first token request, a second sign-in of the user completes
        remote.context().getPipeline().addValve(new ValveBase() {
            @Override
            public void invoke(Request request, Response response) throws IOException, ServletException {
                // getAndSet lets only the first token request trigger the nested sign-in; the
                // nested call's own token request finds false and passes straight through, which
                // stops recursion. The valve stays in the pipeline afterwards and from then on
                // only passes requests on.
                if (request.getRequestURI().equals("/oauth/token") && first.getAndSet(false)) {
                    try {
                        RunningProgram.call(HttpMethod.POST, "/api/v1/token/remote-app", body);
                    } catch (BaseException e) {
                        // invoke may throw only IOException or ServletException, so the checked
                        // BaseException is wrapped.
                        throw new ServletException(e);
                    }
                }
                // Passing the request on only afterwards means the first request is answered after
                // the nested sign-in has stored its row.
                getNext().invoke(request, response);
            }
        });
        try {
            ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, "/api/v1/token/remote-app", body);
            // The id in the outer answer must equal the id of the one row stored for this user.
            assertThat(new ObjectMapper().readTree(answer.getBody()).path("id").asLong()).isEqualTo(stored(user).get().getId());
        } finally {
            RunningProgram.start().publishEvent(new DeleteRemoteAppTokenEvent(this, user, REMOTE_URL));
        }
    }

    @Test
    void tokenEventStoresATokenAndDeleteEventRemovesIt() throws Exception {
        String user = "brkev" + System.nanoTime();
        ConfigurableApplicationContext context = RunningProgram.start();
        context.publishEvent(new RemoteAppTokenEvent(this, user, "pw2", REMOTE_URL));
        // The row is read straight after publishing, with no waiting.
        assertThat(stored(user)).get().extracting(RemoteAppTokenEntity::getUrl).isEqualTo(REMOTE_URL);
        context.publishEvent(new DeleteRemoteAppTokenEvent(this, user, REMOTE_URL));
        assertThat(stored(user)).isEmpty();
    }

    @Test
    void missingPasswordAndUnreachableInstanceAreRefused() throws Exception {
        ResponseEntity<String> noPassword = RunningProgram.call(HttpMethod.POST, "/api/v1/token/remote-app",
                Map.of("userName", "brkx", "url", REMOTE_URL));
        // Leaving out passWord is refused with 412 and a Precondition Failed body.
        assertThat(noPassword.getStatusCodeValue()).isEqualTo(412);
        assertThat(noPassword.getBody()).contains("Precondition Failed");

        ResponseEntity<String> unreachable = RunningProgram.call(HttpMethod.POST, "/api/v1/token/remote-app",
                Map.of("userName", "brky" + System.nanoTime(), "passWord", "pw", "url", "http://127.0.0.1:1"));
        // Any client or server error status is accepted.
        assertThat(unreachable.getStatusCodeValue()).isBetween(400, 599);
        // A failed login stores no row.
        assertThat(stored("brky")).isEmpty();
    }
}
