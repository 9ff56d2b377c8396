/*
 * Integration tests for the integrated-app endpoints under BASE, run against a PlatformStandIn
 * started as DD on its own port. app builds a fresh request body in a mutable map on each call, so
 * a test can drop a field before posting. The lifecycle test adds, reads, lists, fetches a token
 * for, updates and finally deletes one app, then checks that it is gone. The other test checks
 * that an empty name or a missing password is refused.
 */
package com.galrivio.ilcore.controller.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.platform.PlatformStandIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Integrated app servers (a Dynamic Dashboard instance: the DD stand-in): add, read, token, update, delete. */
class IntegratedAppServerJobTest {

    /**
     * Set 7 above RunningProgram.PORT; the url each app is registered with points at this port.
     */
    private static final int DD_INSTANCE_PORT = RunningProgram.PORT + 7;
    private static final String BASE = "/fa/api/v1/config/integrated-app";

    /**
     * Uses a mutable HashMap rather than Map.of, so the missing-password case can remove a key.
     */
    private static Map<String, Object> app(String name, String url) {
        Map<String, Object> app = new HashMap<>();
        app.put("appName", name);
        app.put("appCode", "DD");
        app.put("url", url);
        app.put("userName", "dduser");
        app.put("password", "ddpass");
        app.put("groupIds", "1");
        return app;
    }

    @Test
    void appServerIsAddedReadGivesATokenAndIsUpdatedAndDeleted() throws Exception {
        // nanoTime keeps the app name distinct between runs, because the name is the key in the
        // read, token, update and delete paths.
        String name = "dd" + System.nanoTime();
        String url = "http://127.0.0.1:" + DD_INSTANCE_PORT;
        try (PlatformStandIn dd = new PlatformStandIn("DD", DD_INSTANCE_PORT, PlatformStandIn.DATA.resolve("dd.json"))) {
            ResponseEntity<String> added = RunningProgram.call(HttpMethod.POST, BASE, app(name, url));
            assertThat(added.getStatusCodeValue()).isEqualTo(201);
            assertThat(added.getBody()).contains("201");
            // adding asks the instance for its licence and signs in to it
            assertThat(dd.requests).anyMatch(r -> r.startsWith("GET /config/license/info"))
                    .anyMatch(r -> r.startsWith("POST /oauth/token") && r.contains("username=dduser&password=ddpass"));

            ResponseEntity<String> read = RunningProgram.call(HttpMethod.GET, BASE + "/" + name, null);
            assertThat(read.getStatusCodeValue()).isEqualTo(200);
            assertThat(read.getBody()).contains(url).contains("dduser");
            assertThat(RunningProgram.call(HttpMethod.GET, BASE, null).getBody()).contains(name);
            assertThat(RunningProgram.call(HttpMethod.GET, BASE + "/subscribe-list", null).getBody()).contains(name);

            // The token is looked up by app name, and its body is expected to carry
            // dd-access-token.
            ResponseEntity<String> token = RunningProgram.call(HttpMethod.GET, BASE + "/token/" + name, null);
            assertThat(token.getStatusCodeValue()).isEqualTo(200);
            assertThat(token.getBody()).contains("dd-access-token");

            // The update sends the same name with a longer url, and the read-back shows that the
            // url was replaced.
            ResponseEntity<String> updated = RunningProgram.call(HttpMethod.PUT, BASE + "/" + name,
                    app(name, url + "/dashboard"));
            assertThat(updated.getStatusCodeValue()).isEqualTo(202);
            assertThat(RunningProgram.call(HttpMethod.GET, BASE + "/" + name, null).getBody()).contains(url + "/dashboard");
        } finally {
            // try-with-resources closes the PlatformStandIn before this finally block runs, so the
            // delete succeeds without the instance. It also runs when an assertion above fails.
            ResponseEntity<String> deleted = RunningProgram.call(HttpMethod.DELETE, BASE + "/" + name, null);
            assertThat(deleted.getStatusCodeValue()).isEqualTo(200);
        }
        // After deletion, a read by name answers 404, with the name in the message.
        ResponseEntity<String> gone = RunningProgram.call(HttpMethod.GET, BASE + "/" + name, null);
        assertThat(gone.getStatusCodeValue()).isEqualTo(404);
        assertThat(gone.getBody()).contains("Not Found").contains(name);
    }

    @Test
    void anEmptyNameAndAMissingPasswordAreRefused() throws Exception {
        // No PlatformStandIn runs in this test, so the url at port 1 has nothing behind it.
        ResponseEntity<String> noName = RunningProgram.call(HttpMethod.POST, BASE, app("", "http://127.0.0.1:1"));
        assertThat(noName.getStatusCodeValue()).isEqualTo(503);
        assertThat(noName.getBody()).contains("errorEmptyName");

        // A distinct non-empty name avoids the empty-name refusal, so the only fault left in the
        // body is the removed password.
        Map<String, Object> noPassword = app("ddnopw" + System.nanoTime(), "http://127.0.0.1:1");
        noPassword.remove("password");
        ResponseEntity<String> refused = RunningProgram.call(HttpMethod.POST, BASE, noPassword);
        assertThat(refused.getStatusCodeValue()).isEqualTo(503);
        assertThat(refused.getBody()).contains("PASSWORD_EMPTY");
    }
}
