package com.galrivio.ap.configuration;

import com.galrivio.ap.global.exception.BaseException;

import java.util.Map;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * The program as its start command runs it: started once for all tests of a JVM through
 * Application.main (settings from ./lda-properties, the MariaDB that .ci/run starts), and
 * reached over HTTP as a signed-in user.
 */
public final class RunningProgram {

    /** The program's HTTP port (the settings' 8080 unless -Dprogram.port says otherwise). */
    public static final int PORT = Integer.getInteger("program.port", 8080);

    /** Ports of the platform's other servers as the program is pointed at them (the settings' own in CI). */
    public static final int DACQ_PORT = PORT + 1;
    public static final int AAP_PORT = PORT + 2;
    public static final int DD_PORT = PORT + 3;
    public static final int MWC_PORT = PORT + 4;

    public static final String BASE_URL = "http://localhost:" + PORT;

    // Apache's client hands back a 401 answer where the JDK's throws on a POST.
    private static final RestTemplate REST = new RestTemplate(new HttpComponentsClientHttpRequestFactory());

    /**
     * The bearer token shared by all tests, guarded by the class lock. It is null until the first
     * sign-in and again after a 401 clears it.
     */
    private static String token;

    static {
        // Tests look at the status themselves.
        REST.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse response) {
                // Never an error, so 4xx and 5xx answers come back as a ResponseEntity instead of
                // an exception.
                return false;
            }
        });
    }

    private RunningProgram() {
    }

    /**
     * Starts the program unless it runs already.
     * @return its context
     */
    public static synchronized ConfigurableApplicationContext start() throws BaseException {
        // The context stays null until main has run, so the program starts only once per JVM.
        // Being synchronized keeps concurrent callers from starting it twice.
        if (Application.getContext() == null) {
            // Ports and URLs are passed as arguments so they take precedence over the settings
            // folder.
            Application.main(new String[] {"--server.port=" + PORT, "--http.server.port=" + PORT,
                "--http.dacq.url=http://localhost:" + DACQ_PORT, "--dacq.ws.url=ws://localhost:" + DACQ_PORT + "/ws",
                "--http.aap.url=http://localhost:" + AAP_PORT, "--http.dd.url=http://localhost:" + DD_PORT,
                "--http.mwc.url=http://localhost:" + MWC_PORT});
        }
        return Application.getContext();
    }

    /**
     * Signs in as the seeded administrator with the seeded OAuth2 client, once.
     * @return the bearer token
     */
    @SuppressWarnings("unchecked")
    public static synchronized String token() throws BaseException {
        if (token == null) {
            start();
            HttpHeaders headers = new HttpHeaders();
            headers.setBasicAuth("clientapp", "galrivio");
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
            form.add("grant_type", "password");
            form.add("username", "sickadmin");
            form.add("password", "galrivio");
            // A password grant against the program's own token endpoint, made only while no token
            // is cached.
            Map<String, Object> answer = REST.postForObject(BASE_URL + "/oauth/token", new HttpEntity<>(form, headers),
                    Map.class);
            token = (String) answer.get("access_token");
        }
        return token;
    }

    /**
     * Calls the program as the signed-in administrator.
     * @param method the HTTP method
     * @param path the path, with its query
     * @param body the JSON body, or null
     * @return the answer, whatever its status
     */
    public static ResponseEntity<String> call(HttpMethod method, String path, Object body) throws BaseException {
        ResponseEntity<String> answer = send(method, path, body);
        // Only one retry is made: a second 401 goes back to the caller as it is.
        if (answer.getStatusCodeValue() == 401) {
            // the login tests sign the administrator out, which revokes the shared token
            synchronized (RunningProgram.class) {
                token = null;
            }
            // send calls token(), which signs in again now that the cached token is null.
            answer = send(method, path, body);
        }
        return answer;
    }

    private static ResponseEntity<String> send(HttpMethod method, String path, Object body) throws BaseException {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token());
        headers.setContentType(MediaType.APPLICATION_JSON);
        return REST.exchange(BASE_URL + path, method, new HttpEntity<>(body, headers), String.class);
    }
}
