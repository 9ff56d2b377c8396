package com.galrivio.ap.services.mqttclient.rest.contract.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galrivio.ap.services.mqttclient.rest.contract.constants.RestRequestMethod;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Data Transfer Object to hold parametres relevant to process Request received via MQTT
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class BIPServicesMqttRequestDTO implements Serializable{
	
	/**
	 * Fixed serial version keeps serialized forms compatible across builds. Unknown JSON keys are
	 * dropped rather than failing the parse.
	 */
	private static final long serialVersionUID = -2683330235553919093L;


    /** Deployment ID*/
    private String deploymentId;

    /** MQTT client Id */
    private String mqttClientId;

    /** Request Id */
    private String requestId;

    /** Request Body */
    private Object requestBody;
    
    /** Timeout duration for the REST API end-point*/
    private String requestTimeOutDuration;
    
    /** If this Request is Rest Request*/
    private String isRestRequest;
    
    /** 
     * Request end-point of the REST API. Exclude the parameters and only include 
     * end point
     * 
     */
    private String restRequestEndPoint;
    
    /** Method of current REST call request */
    private RestRequestMethod requestMethod;
    
    /** Request Parameters for REST call */
    private Map<String, String> requestParamMap;
    
    /** Set of Deployment Ids for request to process*/
    private Set<String> requestDeploymentId;

    /**
     * Defaults to false, so a payload without the flag gets an uncompressed response. Jackson
     * fills it through the setter, so the JSON key is "compressResponse", not the field name.
     */
    private Boolean requestForCompressResponse = Boolean.FALSE;

    /**
     * @return the deploymentId
     */
    public String getDeploymentId() {
        // The response does not echo this value; it carries the deployment ID configured on this
        // side.
        return deploymentId;
    }


    /**
     * @param deploymentId
     *            the deploymentId to set
     */
    public void setDeploymentId(String deploymentId) {
        this.deploymentId = deploymentId;
    }


    /**
     * @return the mqttClientId
     */
    public String getMqttClientId() {
        return mqttClientId;
    }


    /**
     * @param mqttClientId
     *            the mqttClientId to set
     */
    public void setMqttClientId(String mqttClientId) {
        this.mqttClientId = mqttClientId;
    }


    /**
     * @return the requestId
     */
    public String getRequestId() {
        // Returned unchanged as the response's responseId.
        return requestId;
    }


    /**
     * @param requestId
     *            the requestId to set
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }


    /**
     * @return the requestBody
     */
    public Object getRequestBody() {
        return requestBody;
    }


    /**
     * @param requestBody
     *            the requestBody to set
     */
    public void setRequestBody(Object requestBody) {
        this.requestBody = requestBody;
    }


    /**
     * @return the requestTimeOutDuration
     */
    public String getRequestTimeOutDuration() {
        return requestTimeOutDuration;
    }


    /**
     * @param requestTimeOutDuration
     *            the requestTimeOutDuration to set
     */
    public void setRequestTimeOutDuration(String requestTimeOutDuration) {
        this.requestTimeOutDuration = requestTimeOutDuration;
    }


    /**
     * @return the isRestRequest
     */
    public String getIsRestRequest() {
        // Copied unchanged into the response's isRestResponse.
        return isRestRequest;
    }


    /**
     * @param isRestRequest
     *            the isRestRequest to set
     */
    public void setIsRestRequest(String isRestRequest) {
        this.isRestRequest = isRestRequest;
    }


    /**
     * @return the restRequestEndPoint
     */
    public String getRestRequestEndPoint() {
        // Appended directly to the REST_API_SERVER_URL property with no separator added. On POST,
        // a value ending in "/search/export" selects the zip download path.
        return restRequestEndPoint;
    }


    /**
     * @param restRequestEndPoint
     *            the restRequestEndPoint to set
     */
    public void setRestRequestEndPoint(String restRequestEndPoint) {
        this.restRequestEndPoint = restRequestEndPoint;
    }


    /**
     * @return the requestMethod
     */
    public RestRequestMethod getRequestMethod() {
        return requestMethod;
    }


    /**
     * @param requestMethod
     *            the requestMethod to set
     */
    public void setRequestMethod(RestRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }


    /**
     * @return the requestParamMap
     */
    public Map<String, String> getRequestParamMap() {
        // For GET, entries become the query string. Values are URL-encoded and keys are used as
        // given.
        return requestParamMap;
    }


    /**
     * @param requestParamMap
     *            the requestParamMap to set
     */
    public void setRequestParamMap(Map<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }


    /**
     * @return the requestDeploymentId
     */
    public Set<String> getRequestDeploymentId() {
        // A null or empty set lets every deployment handle the request. Otherwise only a
        // deployment whose configured ID is in the set handles it.
        return requestDeploymentId;
    }


    /**
     * @param requestDeploymentId
     *            the requestDeploymentId to set
     */
    public void setRequestDeploymentId(Set<String> requestDeploymentId) {
        this.requestDeploymentId = requestDeploymentId;
    }


    /**
     * @return the requestForCompressResponse
     */
    public Boolean isRequestForCompressResponse() {
        return requestForCompressResponse;
    }


    /**
     * @param compressResponse the requestForCompressResponse to set
     */
    public void setCompressResponse(Boolean compressResponse) {
        this.requestForCompressResponse = compressResponse;
    }

    
}
