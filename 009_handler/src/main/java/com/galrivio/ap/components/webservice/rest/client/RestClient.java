package com.galrivio.ap.components.webservice.rest.client;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * {@link IRestClient} on Spring's {@link RestTemplate}.
 */
public class RestClient implements IRestClient {

	private final RestTemplate restTemplate;

	public RestClient() {
		this(new RestTemplate());
	}

	public RestClient(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	@Override
	public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity,
			Class<T> responseType) {
		return restTemplate.exchange(url, method, requestEntity, responseType);
	}
}
