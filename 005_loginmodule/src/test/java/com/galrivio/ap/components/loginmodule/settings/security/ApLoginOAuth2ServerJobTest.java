/*
 * Integration test that drives the running program's OAuth2 token endpoint over HTTP: it signs in
 * with the password grant, uses the access token on a protected resource, refreshes it, and checks
 * that a wrong password, an unknown user and an unknown client are refused. The shared
 * RestTemplate, set up once in the static block, hands back every status instead of throwing, so
 * tests can assert 4xx codes directly. post sends form data with HTTP Basic client credentials,
 * and getUsers probes a protected endpoint with an optional bearer token. Each test calls
 * RunningProgram.start before any request.
 */
package com.galrivio.ap.components.loginmodule.settings.security;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/** Sign-in for an OAuth2 token, token refresh, and resources refused without a valid token. */
class ApLoginOAuth2ServerJobTest {

    private static final RestTemplate REST = new RestTemplate();

    static {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // a 401 answer to a streamed POST cannot be read back otherwise
        factory.setOutputStreaming(false);
        REST.setRequestFactory(factory);
        // Treating no status as an error makes 400 and 401 answers come back as a ResponseEntity
        // rather than an exception, which the refusal assertions rely on.
        REST.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(org.springframework.http.client.ClientHttpResponse response) {
                return false;
            }
        });
    }

    /**
     * Only the client id varies between calls; the client secret is the same for every one.
     */
    private static ResponseEntity<Map> post(String path, String client, MultiValueMap<String, String> form) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBasicAuth(client, "galrivio");
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return REST.postForEntity(RunningProgram.BASE_URL + path, new HttpEntity<>(form, headers), Map.class);
    }

    private static MultiValueMap<String, String> form(String... pairs) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // pairs alternate name and value and must have an even count, else pairs[i + 1] runs past
        // the end; a repeated name adds a second value under the same key.
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    private static int getUsers(String token) {
        HttpHeaders headers = new HttpHeaders();
        // With a null token no Authorization header is sent at all, which is the unauthenticated
        // case.
        if (token != null) {
            headers.setBearerAuth(token);
        }
        // Only the status code is returned; the body is read as text and dropped.
        return REST.exchange(RunningProgram.BASE_URL + "/api/v1/group", HttpMethod.GET, new HttpEntity<>(headers),
                String.class).getStatusCodeValue();
    }

    @Test
    void signsInChecksTheTokenAndProtectsResources() throws Exception {
        RunningProgram.start();
        // a scope of its own, so the refresh below revokes this token and not the one other tests share
        ResponseEntity<Map> signIn = post("/oauth/token", "clientapp",
                form("grant_type", "password", "username", "sickadmin", "password", "galrivio", "scope", "read"));
        assertThat(signIn.getStatusCodeValue()).isEqualTo(200);
        String token = (String) signIn.getBody().get("access_token");
        assertThat(token).isNotBlank();
        assertThat(signIn.getBody()).containsKey("refresh_token");

        // The same resource must answer 200 with the token, and 401 both without one and with a
        // malformed one.
        assertThat(getUsers(token)).isEqualTo(200);
        assertThat(getUsers(null)).isEqualTo(401);
        assertThat(getUsers("not-a-token")).isEqualTo(401);

        // The refresh grant sends no username or password, only the refresh token; the new access
        // token must also be accepted.
        ResponseEntity<Map> refreshed = post("/oauth/token", "clientapp",
                form("grant_type", "refresh_token", "refresh_token", (String) signIn.getBody().get("refresh_token")));
        assertThat(refreshed.getStatusCodeValue()).isEqualTo(200);
        assertThat(getUsers((String) refreshed.getBody().get("access_token"))).isEqualTo(200);
    }

    @Test
    void refusesWrongPasswordUnknownUserAndUnknownClient() throws Exception {
        RunningProgram.start();
        ResponseEntity<Map> wrong = post("/oauth/token", "clientapp",
                form("grant_type", "password", "username", "sickadmin", "password", "wrong"));
        // isBetween is inclusive, so either 400 or 401 passes as a refusal.
        assertThat(wrong.getStatusCodeValue()).isBetween(400, 401);
        assertThat(wrong.getBody()).doesNotContainKey("access_token").containsKey("error_description");

        ResponseEntity<Map> unknown = post("/oauth/token", "clientapp",
                form("grant_type", "password", "username", "nobody-" + System.nanoTime(), "password", "galrivio"));
        assertThat(unknown.getStatusCodeValue()).isBetween(400, 401);

        // An unknown client id must fail client authentication with 401, even though the user
        // credentials are correct.
        assertThat(post("/oauth/token", "noclient", form("grant_type", "password", "username", "sickadmin",
                "password", "galrivio")).getStatusCodeValue()).isEqualTo(401);
    }
}
