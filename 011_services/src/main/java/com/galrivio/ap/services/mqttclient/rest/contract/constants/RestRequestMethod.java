package com.galrivio.ap.services.mqttclient.rest.contract.constants;

/**
 * Enum used to define request types supported in BIP MQTT Request handling for REST request calls
 *
 */
public enum RestRequestMethod {
    
    /**
     * Only GET and POST are dispatched; any other or missing method is logged and gets no
     * response.
     */
    GET,
    
    POST;
}
