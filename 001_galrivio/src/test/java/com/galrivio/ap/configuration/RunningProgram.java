package com.galrivio.ap.configuration;

import com.galrivio.ap.global.exception.BaseException;

import java.util.Map;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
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

    public static final String BASE_URL = "http://localhost:8080";

    private static final RestTemplate REST = new RestTemplate();

    private static String token;

    static {
        // Tests look at the status themselves.
        REST.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            protected boolean hasError(int statusCode) {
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
        if (Application.getContext() == null) {
            Application.main(new String[0]);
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
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token());
        headers.setContentType(MediaType.APPLICATION_JSON);
        return REST.exchange(BASE_URL + path, method, new HttpEntity<>(body, headers), String.class);
    }
}
