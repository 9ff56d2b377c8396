/*
 * Logs in to a media server by POSTing decrypted credentials as JSON to host + "1.0/auth", and
 * checks a session cookie with a GET to host + "1.0/verify" through the injected msRestTemplate.
 * postMediaServerAuth drives the login. It hands the request to postAuthentication, which retries
 * using request factories built by populateHttpClientRequestFactoryWithSSL. It then turns failures
 * into MediaServerNotFoundException or MediaApiException by finding HTTP reason phrases in the
 * exception message. When no connection can be made and enableSSl is false, it tries once more
 * over plain HTTP. Both URLs are built by plain concatenation, so host must end with "/".
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerValidationException;
import com.galrivio.ap.decryptor.rsa.RSADecryptor;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@Service
public class MediaServerAuthentication implements IMediaServerAuthentication {
    private static final Logger LOG = LoggerFactory.getLogger(com.galrivio.ap.components.mediaserver.services.MediaServerAuthentication.class);
    /**
     * Its single {} placeholder is filled with errorMSg in each warn call below.
     */
    private static final String GET_CLIENTS_ERROR_MSG = "Error while connection establishment. Error: {}";
    /**
     * Set by the plain-HTTP fallback in postMediaServerAuth to the rewritten URL; it is held on
     * the service instance, not per call.
     */
    String httpHost = null;
    /**
     * Used only by verifyActiveMediaServer; the login path builds a new RestTemplate for each
     * attempt instead.
     */
    @Autowired
    @Qualifier("msRestTemplate")
    private RestTemplate restTemplate;
    /**
     * Turns the username and password given to postMediaServerAuth into the plain values sent in
     * the login body.
     */
    private RSADecryptor rsaDecryptor = new RSADecryptor();


    /**
     * Returns the raw login response, whose Set-Cookie header MediaServerCookieService reads.
     * maximumRetry applies to the first chain of attempts, while the HTTP fallback always passes
     * 1.
     */
    @Override
    public ResponseEntity<String> postMediaServerAuth(String host, String userName, String password, boolean enableSSl, int maximumRetry) throws MediaServerNotFoundException, MediaApiException {
        String errorMSg = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        ResponseEntity<String> response = null;
        // Body shape is {"username": ..., "password": ...}, with both values produced by
        // rsaDecryptUsingPEM from the arguments.
        String apiCredentials = new JSONObject().put("username", rsaDecryptor.rsaDecryptUsingPEM(userName, false)).put("password", rsaDecryptor.rsaDecryptUsingPEM(password, false)).toString();
        HttpEntity<String> request = new HttpEntity<>(apiCredentials, headers);
        try {
            // A ResourceAccessException reaches the catch below only after postAuthentication's
            // own non-SSL retry also failed to connect. Other failures arrive as
            // MediaServerValidationException or as whatever that retry threw.
            response = postAuthentication(host, request, maximumRetry);
        } catch (ResourceAccessException resourceAccessException) {
            // With enableSSl true there is no plain-HTTP fallback, and a connection failure ends
            // as MediaServerNotFoundException("ResourceNotFound").
            if (enableSSl) {
                errorMSg = String.format("Media server is unavailable. URL %s is not valid", host, "1.0/auth");
                if (LOG.isWarnEnabled()) {
                    LOG.warn(GET_CLIENTS_ERROR_MSG, errorMSg, resourceAccessException);
                }
                throw new MediaServerNotFoundException("ResourceNotFound");
            } else {
                try {
                    if (LOG.isInfoEnabled())
                        LOG.info("Fall Back to HTTP Protocol, Trying to call API with HTTP" + host);

                    httpHost = host.replace("https://", "http://").replace("443", "8084");
                    response = postAuthentication(httpHost, request, 1);
                } catch (ResourceAccessException clientException) {
                    errorMSg = String.format("Media server is unavailable. URL %s is not valid", host, "1.0/auth");
                    if (LOG.isWarnEnabled()) {
                        LOG.warn(GET_CLIENTS_ERROR_MSG, errorMSg, clientException.getStackTrace());
                    }
                    throw new MediaServerNotFoundException("ResourceNotFound");
                } catch (Exception e) {
                    // The first reason phrase found in the message wins. For example, a message
                    // containing "401 Unauthorized" yields
                    // MediaServerNotFoundException("Unauthorized"), and text matching none of the
                    // phrases becomes MediaApiException.
                    if (e.getMessage().contains(HttpStatus.PRECONDITION_FAILED.getReasonPhrase())) {
                        throw new MediaServerNotFoundException(HttpStatus.PRECONDITION_FAILED.getReasonPhrase());
                    } else if (e.getMessage().contains(HttpStatus.UNAUTHORIZED.getReasonPhrase())) {
                        throw new MediaServerNotFoundException(HttpStatus.UNAUTHORIZED.getReasonPhrase());
                    } else if (e.getMessage().contains(HttpStatus.BAD_REQUEST.getReasonPhrase())) {
                        throw new MediaServerNotFoundException(HttpStatus.BAD_REQUEST.getReasonPhrase());
                    } else if (e.getMessage().contains(HttpStatus.FORBIDDEN.getReasonPhrase())) {
                        throw new MediaServerNotFoundException(HttpStatus.FORBIDDEN.getReasonPhrase());
                    } else if (e.getMessage().contains(HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase())) {
                        throw new MediaServerNotFoundException(HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase());
                    } else {
                        throw new MediaApiException(HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase());
                    }
                }
            }
        } catch (Exception e) {
            // Covers all remaining failures, including postAuthentication's
            // MediaServerValidationException, whose message carries the original error text for
            // the mapping below.
            errorMSg = String.format("Media server is unavailable. URL %s is not valid", host, "1.0/auth");
            if (LOG.isWarnEnabled()) {
                LOG.warn(GET_CLIENTS_ERROR_MSG, errorMSg, e.getStackTrace());
            }
            // Order matters: Precondition Failed is tested before Unauthorized, Bad Request,
            // Forbidden and Internal Server Error, so a message holding two phrases maps to the
            // earlier one.
            if (e.getMessage().contains(HttpStatus.PRECONDITION_FAILED.getReasonPhrase())) {
                throw new MediaServerNotFoundException(HttpStatus.PRECONDITION_FAILED.getReasonPhrase());
            } else if (e.getMessage().contains(HttpStatus.UNAUTHORIZED.getReasonPhrase())) {
                throw new MediaServerNotFoundException(HttpStatus.UNAUTHORIZED.getReasonPhrase());
            } else if (e.getMessage().contains(HttpStatus.BAD_REQUEST.getReasonPhrase())) {
                throw new MediaServerNotFoundException(HttpStatus.BAD_REQUEST.getReasonPhrase());
            } else if (e.getMessage().contains(HttpStatus.FORBIDDEN.getReasonPhrase())) {
                throw new MediaServerNotFoundException(HttpStatus.FORBIDDEN.getReasonPhrase());
            } else if (e.getMessage().contains(HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase())) {
                throw new MediaServerNotFoundException(HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase());
            } else {
                throw new MediaApiException(HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase());
            }
        }
        // Null only when postAuthentication returned null, for example when maximumRetry is 0 and
        // the single attempt failed.
        return response;
    }

    /**
     * Posts request to host + "1.0/auth", with a factory that accepts self-signed certificates
     * when host contains "https". With maximumRetry 2, a failure on attempt 1 is swallowed and a
     * failure on attempt 2 throws MediaServerValidationException. With 1, the first failure
     * throws. With 0, one failed attempt ends the loop and null is returned.
     */
    private ResponseEntity<String> postAuthentication(String host, HttpEntity<String> request, int maximumRetry) throws Exception {
        int start = 0;
        ResponseEntity<String> resp = null;
        ClientHttpRequestFactory httpRequestFactory = populateHttpClientRequestFactoryWithSSL(host.contains("https"));
        while (start <= maximumRetry) {
            try {
                start++;
                // A successful exchange ends the loop through the break below.
                resp = new RestTemplate(httpRequestFactory).exchange(host + "1.0/auth", HttpMethod.POST, request, String.class);
                if (resp != null)
                    break;
            } catch (ResourceAccessException resourceAccessException) {
                // A connection-level failure gets one immediate retry, in the same loop pass, with
                // a factory built without the SSL settings. If that retry also cannot connect, the
                // method stops with ResourceAccessException, which postMediaServerAuth treats as
                // an unreachable server. Any other exception from that retry leaves the method
                // unchanged.
                try {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Exception " + resourceAccessException.getMessage() + "while connection attempt  " + host);
                    }
                    httpRequestFactory = populateHttpClientRequestFactoryWithSSL(false);
                    resp = new RestTemplate(httpRequestFactory).exchange(host + "1.0/auth", HttpMethod.POST, request, String.class);
                    if (resp != null) {
                        break;
                    }
                } catch (ResourceAccessException resourceException) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Exception after skiping ssl validation " + resourceAccessException.getMessage() + "while connection attempt  " + host);
                    }
                    throw new ResourceAccessException("ResourceNotFound");
                }
            } catch (Exception e) {
                // Any other failure, such as an HTTP error status, is retried until start reaches
                // maximumRetry.
                if (LOG.isWarnEnabled())
                    LOG.warn(start + "Attempt to call " + host);

                if (start == maximumRetry) {
                    if (LOG.isWarnEnabled())
                        LOG.warn("Exception threw after " + start + "attemps");

                    // Keeps the original message so postMediaServerAuth can map its reason phrase.
                    throw new MediaServerValidationException(e.getMessage());
                }
            }
        }
        return resp;
    }


    /**
     * Builds a request factory with 300 ms connect and connection-request timeouts and a 6000 ms
     * read timeout. When withSSL is true, the client accepts self-signed certificate chains and
     * skips the hostname check.
     */
    private ClientHttpRequestFactory populateHttpClientRequestFactoryWithSSL(boolean withSSL) throws Exception {
        int connectionRequestTimeout = 300;
        int connectTimeout = 300;
        int readTimeout = 6000;
        HttpComponentsClientHttpRequestFactory httpRequestFactory = new HttpComponentsClientHttpRequestFactory(HttpClientBuilder.create().build());
        httpRequestFactory.setConnectTimeout(connectTimeout);
        httpRequestFactory.setConnectionRequestTimeout(connectionRequestTimeout);
        httpRequestFactory.setReadTimeout(readTimeout);
        try {
            if (withSSL) {
                // A null keystore means the JVM default trust store is used, extended by
                // TrustSelfSignedStrategy.
                SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build();
                SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory(sslContext, new NoopHostnameVerifier());
                HttpClient httpClient = HttpClients.custom().setSSLSocketFactory(socketFactory).build();
                // Replaces the default client passed to the factory's constructor with this
                // SSL-configured one.
                httpRequestFactory.setHttpClient(httpClient);
            }
            return httpRequestFactory;
        } catch (KeyManagementException keyManagementException) {
            throw keyManagementException;
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw noSuchAlgorithmException;
        } catch (KeyStoreException keyStoreException) {
            throw keyStoreException;
        }
    }

    /**
     * Sends sessionId as the Cookie header and returns the response unchanged;
     * MediaServerCookieService reads its auth and token fields. Any exception thrown by the
     * exchange becomes MediaServerNotFoundException.
     */
    @Override
    public ResponseEntity<String> verifyActiveMediaServer(String host, String sessionId) throws MediaServerNotFoundException {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Cookie", sessionId);
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Accept", MediaType.APPLICATION_JSON_VALUE);
        ResponseEntity<String> response = null;
        try {
            response =
                    restTemplate.exchange(host + "1.0/verify", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        } catch (Exception e) {
            throw new MediaServerNotFoundException("Media server is unavailable. URL %s credentials are not valid for " + host);
        }
        return response;
    }
}
