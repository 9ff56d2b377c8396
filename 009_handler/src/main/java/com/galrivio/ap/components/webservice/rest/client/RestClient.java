package com.galrivio.ap.components.webservice.rest.client;

/**
 * The {@link IRestClient} that APRestClient creates.
 */
public class RestClient implements IRestClient {
}
