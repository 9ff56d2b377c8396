package com.galrivio.ap.services.mqttclient.rest.contract.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Data Transfer Object to hold parameters of Response received via MQTT
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BIPServicesMqttResponseDTO {

  /**  Response Id */
  private String responseId;

  /**  If this Response is for a Rest Request*/
  private String isRestResponse;

  /**  Response Body*/
  private Object responseBody;

  /** MQTT client Id */
  private String mqttClientId;

  /**  Deployment Id */
  private String deploymentId;

  /**  Server Name */
  private String serverName;

  /** Request end-point of the REST API. Exclude the parameters and only include 
   * end point
   * 
   */
  private String requestEndPoint;

  /**  Type of Request (JSON, Stream)*/
  private String requestContentType;

  /** Method of current REST call request */
  private String requestMethod;
  
  /**  Request Parameters */
  private Map<String, String> requestParamMap;

  /** Whether the response body is sent compressed */
  private Boolean isResponseBodyCompressed;

  /**
   * Set only when compression was requested and produced bytes. Jackson writes it as a Base64
   * string, and responseBody is then left null.
   */
  private byte[] compressedResponse;


  /**
   * @return the responseId
   */
  public String getResponseId() {
    // Echoes the requestId of the request being answered.
    return responseId;
  }

  /**
   * @param responseId the responseId to set
   */
  public void setResponseId(String responseId) {
    this.responseId = responseId;
  }

  /**
   * @return the isRestResponse
   */
  public String getIsRestResponse() {
    // Copied as given from the request's isRestRequest.
    return isRestResponse;
  }

  /**
   * @param restResponse
   *            the isRestResponse to set
   */
  public void setIsRestResponse(String restResponse) {
    this.isRestResponse = restResponse;
  }

  /**
   * @return the responseBody
   */
  public Object getResponseBody() {
    return responseBody;
  }

  /**
   * @param responseBody
   *            the responseBody to set
   */
  public void setResponseBody(Object responseBody) {
    this.responseBody = responseBody;
  }


  /**
   * @return the mqttClientId
   */
  public String getMqttClientId() {
    // Filled with the configured deployment ID, the same value as deploymentId.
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
   * @return the deploymentId
   */
  public String getDeploymentId() {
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
   * @return the serverName
   */
  public String getServerName() {
    // Licensee name from the license instance; stays null when no license is available.
    return serverName;
  }

  /**
   * @param serverName
   *            the serverName to set
   */
  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  /**
   * @return the requestEndPoint
   */
  public String getRequestEndPoint() {
    return requestEndPoint;
  }

  /**
   * @param requestEndPoint
   *            the requestEndPoint to set
   */
  public void setRequestEndPoint(String requestEndPoint) {
    this.requestEndPoint = requestEndPoint;
  }

  /**
   * @return the requestContentType
   */
  public String getRequestContentType() {
    // "JSON" unless the end-point ends with "/search/export", which gives "STREAM".
    return requestContentType;
  }

  /**
   * @param requestContentType
   *            the requestContentType to set
   */
  public void setRequestContentType(String requestContentType) {
    this.requestContentType = requestContentType;
  }

  /**
   * @return the requestMethod
   */
  public String getRequestMethod() {
    // Holds the name of the request's enum constant, "GET" or "POST".
    return requestMethod;
  }

  /**
   * @param requestMethod the requestMethod to set
   */
  public void setRequestMethod(String requestMethod) {
    this.requestMethod = requestMethod;
  }

  /**
   * @return the requestParamMap
   */
  public Map<String, String> getRequestParamMap() {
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
   * @return the isResponseBodyCompressed
   */
  public Boolean getIsResponseBodyCompressed() {
    // False whenever the payload travels in responseBody instead of compressedResponse.
    return isResponseBodyCompressed;
  }

  /**
   * @param isResponseBodyCompressed the isResponseBodyCompressed to set
   */
  public void setIsResponseBodyCompressed(Boolean isResponseBodyCompressed) {
    this.isResponseBodyCompressed = isResponseBodyCompressed;
  }

  /**
   * @return the compressedResponse
   */
  public byte[] getCompressedResponse() {
    return compressedResponse;
  }

  /**
   * @param compressedResponse the compressedResponse to set
   */
  public void setCompressedResponse(byte[] compressedResponse) {
    this.compressedResponse = compressedResponse;
  }

 
}
