package com.galrivio.ap.components.webservice.rest.client;

/**
 * Client for calling REST services. 011's APRestClient hands it out as a bean; no code calls a
 * method on it yet, so it declares none.
 */
public interface IRestClient {
}
