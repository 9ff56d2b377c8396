/*
 * Builds the Spring beans used to call the media server over HTTP. clientHttpRequestFactory
 * creates a pooled Apache HttpClient, with pool limits and timeouts read from properties, and
 * wraps it in a Spring request factory that msRestTemplate is built on. If an
 * SSLConnectionSocketFactory bean exists it is applied to the client; otherwise the client keeps
 * its own SSL setup. retryTemplate separately exposes a RetryOperations bean for callers to wrap
 * their calls in.
 */
package com.galrivio.ap.components.mediaserver.config;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.retry.RetryOperations;
import org.springframework.retry.RetryPolicy;
import org.springframework.retry.backoff.FixedBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.web.client.RestTemplate;

@Configuration
public class MediaServerBeanFactory {

  /**
   * Each property has a default after the colon, so a missing key still yields a value; all three
   * timeouts are in milliseconds.
   */
  @Value("${media.server.connection.request.timeout:5000}")
  private int connectionRequestTimeout;

  @Value("${media.server.connect.timeout:10000}")
  private int connectTimeout;

  @Value("${media.server.read.timeout:60000}")
  private int readTimeout;

  @Value("${media.server.max.connection.per.route:10}")
  private int maxConnectionPerRoute;

  @Value("${media.server.max.connection.total:100}")
  private int maxConnectionTotal;

  /**
   * Optional: when no such bean exists this stays null and the builder is left without a custom
   * SSL socket factory.
   */
  @Autowired(required = false)
  private SSLConnectionSocketFactory sslSocketFactory;
  
  private ClientHttpRequestFactory clientHttpRequestFactory() {
    HttpClientBuilder clientBuilder = HttpClientBuilder.create().setMaxConnPerRoute(maxConnectionPerRoute)
        .setMaxConnTotal(maxConnectionTotal);
    // The null check is needed because the injection above is not required.
    if (sslSocketFactory != null) {
      clientBuilder.setSSLSocketFactory(sslSocketFactory);
    }
    HttpComponentsClientHttpRequestFactory requestFacotry = new HttpComponentsClientHttpRequestFactory(
        clientBuilder.build());
    // Setting timeouts on the request factory overrides request defaults, so each call waits at
    // most 10 s to connect, 5 s for a pooled connection and 60 s per read unless configured
    // otherwise.
    requestFacotry.setConnectTimeout(this.connectTimeout);
    requestFacotry.setConnectionRequestTimeout(this.connectionRequestTimeout);
    requestFacotry.setReadTimeout(this.readTimeout);
    return requestFacotry;
  }

  @Bean(name = "msRestTemplate")
  @Primary
  public RestTemplate msRestTemplate() {
    return new RestTemplate(clientHttpRequestFactory());
  }

  @Bean(name = "retryOperations")
  public RetryOperations retryTemplate() {
    // A maxAttempts of 1 runs the callback once, so a failure reaches the caller without a second
    // attempt.
    RetryPolicy retryPolicy = new SimpleRetryPolicy(1);
    FixedBackOffPolicy backOffPolicy = new FixedBackOffPolicy();
    RetryTemplate template = new RetryTemplate();
    template.setRetryPolicy(retryPolicy);
    template.setBackOffPolicy(backOffPolicy);
    return template;
  }
}
