package com.galrivio.ap.services.mqttclient.rest.contract.constants;

/**
 * Constants used in BIP Mqtt request handling specifically for
 * Request-Response related constants
 * 
 * 
 */

public class BIPMqttRequestResponseConstants {

    /**
     * Private constructor keeps this holder of constants from being instantiated.
     */
    private BIPMqttRequestResponseConstants() {
    }

    /** Constant for MQTT topic on which Responses for Requests are published */
    public static final String MQTT_RESPONSE_TOPIC = "MQTT/RESPONSE";

    /** Constant for MQTT topic that processes Requests that need Response */
    public static final String MQTT_REQUEST_TOPIC = "MQTT/REQUEST";
    
    /** Constant for the property key of the BIP REST API Server URL */
    public static final String REST_API_SERVER_URL = "REST_API_SERVER_URL";

    /**
     * Content type set on responses for the "/search/export" end-point, in place of the default
     * "JSON".
     */
    public static final String STREAM_CONTENT_TYPE = "STREAM";
}
