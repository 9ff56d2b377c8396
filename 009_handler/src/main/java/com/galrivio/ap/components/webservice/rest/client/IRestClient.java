package com.galrivio.ap.components.webservice.rest.client;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * Client for calling REST services.
 */
public interface IRestClient {

	/**
	 * Sends the request to the url and reads the response body as responseType.
	 */
	<T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType);
}
