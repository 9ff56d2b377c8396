/*
 * Integration tests drive a running program over HTTP through RunningProgram.call and check status
 * codes and JSON messages for user and global preferences, settings, client token validity,
 * trusted-application launches, UI logging and OpenID settings. Many tests change shared server
 * state and put it back in finally blocks: user preferences are snapshotted before deletion and
 * written back, token validity is reset, secure-key rows are deleted from the login datasource,
 * and property files are rewritten from bytes saved first. Tests call RunningProgram.call directly
 * where they must branch on or loosely match a status.
 */
package com.galrivio.ap.services.loginmodule.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ap.services.encryption.service.IEncryptionService;
import com.galrivio.stubs.openid.OpenIdProviderStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

/** Preferences, settings, token validity, trusted apps, UI log, OpenID. */
class ApLoginSettingsJobTest {

    /**
     * Shared parser for response bodies and for the preference snapshots that are sent back when
     * restoring.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Asserts the exact expected status, labelled with method, path and body so a failure shows
     * the server's reply, then parses the body. Returns null only for an empty body, and callers
     * dereference the result, so every expected status used here must come with a body.
     */
    private static JsonNode call(HttpMethod method, String path, Object body, int status) throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(method, path, body);
        assertThat(answer.getStatusCodeValue()).as(method + " " + path + ": " + answer.getBody()).isEqualTo(status);
        return answer.getBody() == null ? null : JSON.readTree(answer.getBody());
    }

    @Test
    void userPreferencesAreStoredEditedAndKeyedValuesRead() throws Exception {
        // The key is "k" plus nanoTime modulo one billion in base 36, so runs rarely reuse a key;
        // for example nanoTime 1_000_000_035 leaves 35, which is "z", giving key "kz".
        String key = "k" + Long.toString(System.nanoTime() % 1_000_000_000L, 36);
        ResponseEntity<String> created = RunningProgram.call(HttpMethod.POST, "/api/v1/preferences/user",
                "{\"" + key + "\":\"first\"}");
        if (created.getStatusCodeValue() != 201) {
            // the administrator has preferences already: edit them instead
            call(HttpMethod.PUT, "/api/v1/preferences/user", "{\"" + key + "\":\"first\"}", 200);
        }
        // The JSON Pointer reads the stored value under data/<key>.
        assertThat(call(HttpMethod.GET, "/api/v1/preferences/user", null, 200).at("/data/" + key).asText())
                .isEqualTo("first");
        // The single-key endpoint takes its body as a JSON string literal, so the quotes are
        // escaped into the body.
        assertThat(call(HttpMethod.PUT, "/api/v1/preferences/user/perference/" + key, "\"second\"", 200)
                .get("message").asText()).isEqualTo("USER_PREFERENCES_MODIFY_SUCCESS");
        assertThat(call(HttpMethod.GET, "/api/v1/preferences/user/perference/" + key, null, 200).toString())
                .contains("second");
        // Prefixing "none" to the fresh key gives a key that was never stored, so the lookup must
        // fail with 404.
        assertThat(call(HttpMethod.GET, "/api/v1/preferences/user/perference/none" + key, null, 404).get("message")
                .asText()).isEqualTo("USER_PREFERENCES_NOT_FOUND");
    }

    @Test
    void aKeyNeitherOwnNorGlobalIsNotFoundForAUserWithoutPreferences() throws Exception {
        // The snapshot is taken before deleting, but its body is only reused when the delete
        // returned 200.
        ResponseEntity<String> own = RunningProgram.call(HttpMethod.GET, "/api/v1/preferences/user", null);
        int deleted = RunningProgram.call(HttpMethod.DELETE, "/api/v1/preferences/user", null).getStatusCodeValue();
        // 404 means the user had no preferences to delete; both outcomes leave the user without
        // preferences.
        assertThat(deleted).isIn(200, 404);
        try {
            assertThat(call(HttpMethod.GET, "/api/v1/preferences/user/perference/absent" + System.nanoTime(), null, 404)
                    .get("message").asText()).isEqualTo("USER_PREFERENCES_NOT_FOUND");
        } finally {
            if (deleted == 200) {
                // Restores the snapshot's data node with PUT, expecting 200, only when there was
                // something to restore.
                call(HttpMethod.PUT, "/api/v1/preferences/user", JSON.readTree(own.getBody()).get("data").toString(), 200);
            }
        }
    }

    @Test
    void statisticsPreferenceIsAddedForAUserWithoutPreferences() throws Exception {
        ResponseEntity<String> own = RunningProgram.call(HttpMethod.GET, "/api/v1/preferences/user", null);
        int deleted = RunningProgram.call(HttpMethod.DELETE, "/api/v1/preferences/user", null).getStatusCodeValue();
        assertThat(deleted).isIn(200, 404);
        try {
            // The path segments 1 and daily become the key "1" with the value "daily" in the
            // user's preferences.
            call(HttpMethod.PUT, "/api/v1/preferences/user/perference/statistics/1/daily", null, 200);
            assertThat(call(HttpMethod.GET, "/api/v1/preferences/user", null, 200).at("/data/1").asText())
                    .isEqualTo("daily");
        } finally {
            // Clears what the test created so the restore below can POST the snapshot as a new
            // creation and get 201.
            RunningProgram.call(HttpMethod.DELETE, "/api/v1/preferences/user", null);
            if (deleted == 200) {
                call(HttpMethod.POST, "/api/v1/preferences/user", JSON.readTree(own.getBody()).get("data").toString(), 201);
            }
        }
    }

    @Test
    void globalPreferencesEditIsUndone() throws Exception {
        // Only one global edit is made after this snapshot, so a single undo is expected to make
        // the data equal to it again.
        JsonNode before = call(HttpMethod.GET, "/api/v1/preferences/global", null, 200).get("data");
        call(HttpMethod.PUT, "/api/v1/preferences/global/perference/edited", "\"yes\"", 200);
        assertThat(call(HttpMethod.GET, "/api/v1/preferences/global", null, 200).get("data")).isNotEqualTo(before);
        assertThat(call(HttpMethod.PUT, "/api/v1/preferences/global/undo/edit", null, 200).get("message").asText())
                .isEqualTo("UNDO_SUCCESSFUL_MSG");
        assertThat(call(HttpMethod.GET, "/api/v1/preferences/global", null, 200).get("data")).isEqualTo(before);
    }

    @Test
    void settingsAreUpdatedAndUnknownKeysRefused() throws Exception {
        call(HttpMethod.PUT, "/api/v1/settings", "{\"no_of_previous_password\":\"3\"}", 200);
        JsonNode settings = call(HttpMethod.GET, "/api/v1/settings", null, 200);
        assertThat(settings.get("message").asText()).isEqualTo("CONFIGURED_SETTINGS");
        assertThat(settings.get("data").toString()).contains("no_of_previous_password");

        ResponseEntity<String> unknown = RunningProgram.call(HttpMethod.PUT, "/api/v1/settings",
                "{\"no_such_setting\":\"1\"}");
        // The refusal is checked as any 4xx status, so the raw call is used instead of the
        // exact-status helper.
        assertThat(unknown.getStatusCodeValue()).isBetween(400, 499);
        assertThat(unknown.getBody()).contains("SETTINGS_KEY_NOT_EXIST");

        // The later OpenID login test also relies on the provider being db.
        assertThat(call(HttpMethod.GET, "/api/v1/settings/auth/provider", null, 200).at("/data/authProvider").asText())
                .isEqualTo("db");
        assertThat(call(HttpMethod.GET, "/api/v1/settings/timezones", null, 200).get("data").toString())
                .contains("Europe/Berlin");
    }

    @Test
    void directorySettingsNeedTheLicenceFeature() throws Exception {
        // unlicensed: CONFIG_AUTHENTICATION is missing, so LDAP and DB provider settings are refused
        call(HttpMethod.GET, "/api/v1/settings/ldap", null, 403);
        // Both directory provider endpoints are expected to refuse with 403.
        call(HttpMethod.GET, "/api/v1/settings/db", null, 403);
    }

    @Test
    void clientTokenValidityIsReadAndEdited() throws Exception {
        JsonNode before = call(HttpMethod.GET, "/api/v1/oauth/tokenvalidity/clientapp", null, 200);
        // If this reads 300, the PUT below writes 301, the check expects 301 and the finally
        // writes 300 back; edits answer 201.
        int access = before.get("accessTokenValidity").asInt();
        try {
            call(HttpMethod.PUT, "/api/v1/oauth/tokenvalidity/clientapp", Map.of("accessTokenValidity", access + 1), 201);
            assertThat(call(HttpMethod.GET, "/api/v1/oauth/tokenvalidity/clientapp", null, 200)
                    .get("accessTokenValidity").asInt()).isEqualTo(access + 1);
        } finally {
            call(HttpMethod.PUT, "/api/v1/oauth/tokenvalidity/clientapp", Map.of("accessTokenValidity", access), 201);
        }
        // An unknown client gives 404 for both reading and editing its validity.
        call(HttpMethod.GET, "/api/v1/oauth/tokenvalidity/noclient", null, 404);
        assertThat(call(HttpMethod.PUT, "/api/v1/oauth/tokenvalidity/noclient", Map.of("accessTokenValidity", 5),
                404).toString()).contains("CLIENT_NOT_EXIST");
    }

    /**
     * Runs without an oauth_client_securekey row for clientapp; the trusted-app URL points at
     * RunningProgram.DD_PORT and the launch must answer 404.
     */
    @Test
    void trustedApplicationLaunchNeedsAKnownClientKey() throws Exception {
        // clientapp has no secure key for trusted applications, so no launch reaches the target
        call(HttpMethod.GET, "/api/v1/token/logintrustedapplication?client_id=clientapp&trusted_app_url="
                + "http://localhost:" + RunningProgram.DD_PORT, null, 404);
    }

    @Test
    void trustedApplicationLaunchSignsTheAdministratorInOnTheTarget() throws Exception {
        // The row is written straight into the login module's database through the bean taken from
        // the started context.
        JdbcTemplate login = new JdbcTemplate(RunningProgram.start().getBean("loginModuleComponentDataSource",
                DataSource.class));
        // A time-based key is enough, because the launch only needs some key to exist for
        // clientapp.
        login.update("INSERT INTO oauth_client_securekey (client_id, secure_key) VALUES ('clientapp', ?)",
                "k" + System.nanoTime());
        try {
            // the program is its own trusted application: the launch posts the administrator to its /api/v1/token
            assertThat(call(HttpMethod.GET, "/api/v1/token/logintrustedapplication?client_id=clientapp&trusted_app_url="
                    + RunningProgram.BASE_URL, null, 200).at("/data/access_token").asText()).isNotBlank();
        } finally {
            // Removing the row restores the no-key state that the 404 launch test depends on.
            login.update("DELETE FROM oauth_client_securekey WHERE client_id = 'clientapp'");
        }
    }

    @Test
    void trustedApplicationTokenCarriesTheLoginSourceOfItsNewUser() throws Exception {
        JdbcTemplate login = new JdbcTemplate(RunningProgram.start().getBean("loginModuleComponentDataSource",
                DataSource.class));
        // Key and user name are time-based so each run creates a user that did not exist before.
        String key = "k" + System.nanoTime();
        String user = "ea" + System.nanoTime();
        // The same plain key is later encrypted with the platform key and sent as secureId, so
        // both must match.
        login.update("INSERT INTO oauth_client_securekey (client_id, secure_key) VALUES ('clientapp', ?)", key);
        try {
            // the token is made as for an OpenID user; with it the "ea" user of deployment d1 is found
            String token = call(HttpMethod.POST, "/api/v1/token", Map.of("clientId", "clientapp", "secureId",
                    RunningProgram.start().getBean(IEncryptionService.class).encryptTextUsingPlatformKey(key),
                    "deploymentId", "d1", "userName", user, "firstName", "Ea", "lastName", "User", "email",
                    user + "@localhost", "requestExpirationTime", Instant.now().getEpochSecond() + 60), 200)
                    .get("access_token").asText();
            // The token is sent as a bearer header on a plain RestTemplate, so the lookup runs
            // with that token, not with whatever credentials RunningProgram.call sends.
            HttpHeaders headers = new HttpHeaders();
            headers.setBearerAuth(token);
            assertThat(new RestTemplate().exchange(RunningProgram.BASE_URL + "/api/v1/user/user?username=" + user,
                    HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody()).contains("\"loginSource\":\"ea\"");
        } finally {
            login.update("DELETE FROM oauth_client_securekey WHERE client_id = 'clientapp'");
        }
    }

    @Test
    void uiLogLinesAreAccepted() throws Exception {
        // The log line is sent as raw text, not JSON.
        assertThat(call(HttpMethod.POST, "/api/v1/log", "UI failed to draw chart", 200).get("message").asText())
                .isEqualTo("SUCCESS");
    }

    @Test
    void openIdSettingsAreVerifiedAgainstTheProviderAndSaved() throws Exception {
        // Both paths are relative to the working directory; their bytes are saved first and
        // written back in finally even when an assertion fails.
        Path openId = Paths.get("./lda-properties/openid.properties");
        Path provider = Paths.get("./lda-properties/bip-services.properties");
        byte[] openIdBefore = Files.readAllBytes(openId);
        byte[] providerBefore = Files.readAllBytes(provider);
        // Copied into a HashMap because Map.of is immutable and the test changes tokenUrl in
        // place.
        Map<String, String> settings = new HashMap<>(Map.of("clientId", "galrivio", "clientSecret", "s3cret",
                "scopes", "openid,profile,email", "redirectUrl", RunningProgram.BASE_URL,
                "authorizationUrl", "http://localhost:8092/auth", "tokenUrl", "http://localhost:8092/token",
                "jwkUrl", "http://localhost:8092/certs", "logoutUrl", "http://localhost:8092/logout"));
        // openid.discovery.url points at the stand-in's discovery document
        try (AutoCloseable stand = OpenIdProviderStandIn.startDefault()) {
            assertThat(call(HttpMethod.POST, "/api/v1/settings/openid/verify", settings, 200).get("message").asText())
                    .isEqualTo("OPENID_SETTINGS_VERIFICATION_SUCCESS");
            // A trailing slash makes the token URL differ from the provider's, so saving must fail
            // with 412 and leave openid.properties unchanged.
            settings.put("tokenUrl", "http://localhost:8092/token/");
            assertThat(call(HttpMethod.POST, "/api/v1/settings/openid", settings, 412).toString())
                    .contains("OPENID_SETTINGS_TOKEN_URL_INVALID");
            assertThat(Files.readAllBytes(openId)).isEqualTo(openIdBefore);
            settings.put("tokenUrl", "http://localhost:8092/token");
            // With the token URL matching again, saving succeeds and both property files are
            // rewritten.
            call(HttpMethod.POST, "/api/v1/settings/openid", settings, 200);
            // The saved file must hold the scopes but not the client secret text.
            assertThat(new String(Files.readAllBytes(openId))).contains("scopes=openid,profile,email")
                    .doesNotContain("s3cret");
            assertThat(new String(Files.readAllBytes(provider))).contains("auth.provider=openid",
                    "auth.provider.type=sickid");
        } finally {
            Files.write(openId, openIdBefore);
            Files.write(provider, providerBefore);
        }
    }

    @Test
    void openIdLoginIsOffWhileTheProviderIsDb() throws Exception {
        // The OpenID login URL is expected to be unavailable with 404 while the auth provider is
        // db.
        call(HttpMethod.GET, "/openid/loginUrl", null, 404);
    }
}
