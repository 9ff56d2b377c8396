/*
 * Receives a JSON request inside an MQTT message, replays it as an HTTP call against the REST
 * server whose base URL comes from the REST_API_SERVER_URL property, and publishes the outcome as
 * JSON on the MQTT/RESPONSE topic. handleMqttRequestResponse parses the payload, drops requests
 * not meant for this deployment via checkToProcessRequest, and dispatches to processGet,
 * restForPost or processDownloadRequestResponse. processResponseAndDelegate then wraps the result,
 * optionally compressed, and publishes it. Most HTTP failures become a null body or error text
 * rather than an exception, so a response is still published when the call fails.
 */
package com.galrivio.ap.services.mqttclient.rest.contract.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.services.mqttclient.configuration.BIPMqttClientConfiguration;
import com.galrivio.ap.services.mqttclient.configuration.MqttClientProperties;
import com.galrivio.ap.services.mqttclient.rest.contract.constants.BIPMqttRequestResponseConstants;
import com.galrivio.ap.services.mqttclient.rest.contract.constants.RestRequestMethod;
import com.galrivio.ap.services.mqttclient.rest.contract.dto.BIPServicesMqttRequestDTO;
import com.galrivio.ap.services.mqttclient.rest.contract.dto.BIPServicesMqttResponseDTO;
import com.galrivio.ap.services.mqttclient.service.MqttClientBipService;
import com.galrivio.ap.zip.ObjectZipUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestOperations;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Service to handle REST related Request and Response for MQTT Ops
 * 
 */
@Service
public class MQTTRequestResponseService implements IMQTTRequestResponseService {

  /** Logger */
  private static final Logger LOG = LoggerFactory.getLogger(MQTTRequestResponseService.class);

  @Autowired
  private Environment env;

  @Autowired
  ApplicationContext ctx;

  @Autowired
  private MqttClientProperties properties;

  @Autowired
  MqttClientBipService mqttClientBipService;
  
  /**
   * Injected lazily, so the MQTT client configuration is only resolved when a response is first
   * published.
   */
  @Autowired
  @Lazy
  private BIPMqttClientConfiguration clientConfig;

  @Autowired
  private RestOperations restOps;

  /**
   * One mapper serves both for parsing incoming requests and for serializing outgoing responses.
   */
  private ObjectMapper objectMapper = new ObjectMapper();

  @Autowired
  private ILicenseService licenseService;

  private ObjectZipUtils objectZipUtils = new ObjectZipUtils();


  /**
   * {@inheritDoc}
   */
  @Override
  public void handleMqttRequestResponse(MqttMessage message) {
    BIPServicesMqttRequestDTO bipServicesMqttRequestDTO;
    Object responseObj;

    // A payload that is not valid request JSON is logged and dropped, and no response is published
    // for it.
    try {
      bipServicesMqttRequestDTO =
          objectMapper.readValue(message.getPayload(), BIPServicesMqttRequestDTO.class);
    } catch (IOException e) {
      LOG.error("error while parsing mqtt request {}", e);
      return;
    }
    // forward the request to the local REST API and publish the response
    String url = env.getProperty("REST_API_SERVER_URL") + bipServicesMqttRequestDTO.getRestRequestEndPoint();
    // Requests filtered out by deployment id are ignored silently, with nothing published.
    if (null != bipServicesMqttRequestDTO && checkToProcessRequest(bipServicesMqttRequestDTO.getRequestDeploymentId())) {
      if (RestRequestMethod.GET.equals(bipServicesMqttRequestDTO.getRequestMethod())) {
        responseObj = processGet(bipServicesMqttRequestDTO, url);
      } else if (RestRequestMethod.POST.equals(bipServicesMqttRequestDTO.getRequestMethod())) {
    	  // Export endpoints return a zipped file, which is read as text lines; every other POST
    	  // goes through restForPost.
    	  if(bipServicesMqttRequestDTO.getRestRequestEndPoint().endsWith("/search/export") ) {
    		  responseObj = processDownloadRequestResponse(bipServicesMqttRequestDTO, url);
          }else {
    		  responseObj = restForPost(url, bipServicesMqttRequestDTO.getRequestBody());
    	  }

      } else {
        // Any method other than GET or POST, including a missing one, ends here without publishing
        // a response.
        LOG.error("Request Method not supported");
        return;
      }
      // Errors while building or publishing the response are logged and swallowed, so this method
      // never throws to the MQTT caller.
      try {
        processResponseAndDelegate(bipServicesMqttRequestDTO, responseObj);
      } catch (Exception e) {
        LOG.error(e.getMessage());
        LOG.debug(e.getMessage(), e);
      }

    }
  }

  /**
   * Any failure yields null, which is then published as an empty response body.
   */
  private Object restForGet(String url) {
    Object responseObj = null;
    try {
      responseObj = restOps.getForObject(url, Object.class);
    } catch (Exception e) {
      LOG.error("Error occurred during GET rest request. URL: {}, Error: {}", url, e.getMessage());
      LOG.trace(e.getMessage(), e);
    }
    return responseObj;
  }
  
  /**
   * Sends the body as JSON. On a 4xx error the server's error body string becomes the result, so
   * the requester still sees the message; any other failure yields null.
   */
  private Object restForPost(String url, Object requestBody) {
    Object responseObj = null;
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      HttpEntity<Object> request = new HttpEntity<>(requestBody, headers);
      responseObj = restOps.postForObject(url, request, Object.class);
    } catch (Exception e) {
      LOG.error("Error occurred during POST rest request. URL: {}, Body: {}, Error: {}", url, requestBody,
          e.getMessage());
      LOG.trace(e.getMessage(), e);
      if (e instanceof HttpClientErrorException) {
        responseObj = ((RestClientResponseException) e).getResponseBodyAsString();
      }
    }
    return responseObj;
  }

  /**
   * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c". If encoding fails it returns null,
   * which the query join renders as "key=null".
   */
  private static String encodeValue(String value) {
    try {
      return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
    } catch (UnsupportedEncodingException e) {
      LOG.trace(e.getMessage(), e);
      return null;
    }
  }


  /**
   * Returns false whenever this instance has no deployment id configured. Otherwise a null or
   * empty target set means the request is for every deployment. For example, with id "D1", the set
   * {"D1","D2"} returns true and {"D3"} returns false.
   */
  private boolean checkToProcessRequest(Set<String> deploymnetIds) {
    if (StringUtils.isEmpty(properties.getDeploymentId())) {
      LOG.error("No license found or no deploymnet ID found");

    } else {
      if (ObjectUtils.isEmpty(deploymnetIds)
          || deploymnetIds.contains(properties.getDeploymentId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the lines of the first zip entry. If reading fails midway, the lines already read stay
   * in the list and an "Exception: ..." line is appended after them.
   */
  private List<String> processDownloadRequestResponse(BIPServicesMqttRequestDTO bipServicesMqttRequestDTO, String url) {
	List<String> responseString = new ArrayList<>();
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      ResponseEntity<Resource> resource = restOps.exchange(url, HttpMethod.POST, new HttpEntity<>(
    		  bipServicesMqttRequestDTO.getRequestBody(), headers), Resource.class);
      
      try (ZipInputStream zipStream = new ZipInputStream(resource.getBody().getInputStream());
          Scanner sc = new Scanner(zipStream)) {
        // Positions the stream on the first entry; without it the scanner would read nothing.
        // Reading stops at the end of that entry, so later entries are ignored.
        zipStream.getNextEntry();
        while (sc.hasNextLine()) {
        	responseString.add(sc.nextLine());
        }
      }
    } catch (Exception e) {
      LOG.error("error while reading search download data. Error: {}", e.getMessage());
      LOG.trace(e.getMessage(), e);
      // For a 4xx error, the body is parsed as XML and the text of the first message element is
      // reported. If parsing fails or there is no such element, the raw body is added instead.
      if(e instanceof HttpClientErrorException) {
    	  String errorMsg = ((RestClientResponseException) e).getResponseBodyAsString();
    	  try {
    		  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		  // reject DOCTYPE declarations so no external entities are resolved
    		  dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		  DocumentBuilder db = dbf.newDocumentBuilder();
    		  Document doc = db.parse(new InputSource(new StringReader(errorMsg)));
    		  responseString.add("Exception: "+doc.getElementsByTagName("message").item(0).getTextContent());
    	  }
    	  catch(Exception e1) {
    		  responseString.add(errorMsg); 
    	  }   
      }
      else {
    	  // For other failures, the cause's message is reported when there is a cause; otherwise
    	  // the exception's own message is used.
    	  if(e.getCause() instanceof SocketTimeoutException) {
    		  responseString.add("Exception: "+e.getCause().getLocalizedMessage());
    	  }
    	  else
    		  responseString.add("Exception: "+(e.getCause() != null ? e.getCause() : e).getLocalizedMessage());
      }	        
    }
    return responseString;
  }
  
  private Object processGet(BIPServicesMqttRequestDTO bipServicesMqttRequestDTO, String url){
	  Map<String, String> requestParams = bipServicesMqttRequestDTO.getRequestParamMap();
      if (requestParams != null && !requestParams.isEmpty()) {
        url = requestParams.keySet().stream().map(key -> key + "=" + encodeValue(requestParams.get(key)))
            .collect(Collectors.joining("&", url + "?", ""));
      }
      Object responseObj = restForGet(url);
      return responseObj;
  }

  /**
   * The client id is filled with this instance's deployment id, as is the deployment field. The
   * content type is JSON unless the endpoint is an export, in which case it is STREAM.
   */
  private void processResponseAndDelegate(BIPServicesMqttRequestDTO bipServicesMqttRequestDTO,
      Object responseObj) throws IOException {
    BIPServicesMqttResponseDTO responseDTO = new BIPServicesMqttResponseDTO();
    responseDTO.setResponseId(bipServicesMqttRequestDTO.getRequestId());
    responseDTO.setDeploymentId(properties.getDeploymentId());
    responseDTO.setIsRestResponse(bipServicesMqttRequestDTO.getIsRestRequest());
    responseDTO.setMqttClientId(properties.getDeploymentId());
    responseDTO.setRequestContentType("JSON");
    responseDTO.setRequestEndPoint(bipServicesMqttRequestDTO.getRestRequestEndPoint());
    // Never null here, since only GET and POST requests reach this method.
    responseDTO.setRequestMethod(bipServicesMqttRequestDTO.getRequestMethod().name());
    LicenseDTO licenseDTO = null != licenseService ? licenseService.getLicenseInstance() : null;
    if (licenseDTO != null)
      responseDTO.setServerName(licenseDTO.getLicenseeName());
    if (bipServicesMqttRequestDTO.getRestRequestEndPoint().endsWith("/search/export")) {
      responseDTO.setRequestContentType(BIPMqttRequestResponseConstants.STREAM_CONTENT_TYPE);
    }
    byte[] compressedResponse = null;
    if (bipServicesMqttRequestDTO.isRequestForCompressResponse()) {
      LOG.info("Request received to compress response of URI: {}",
          bipServicesMqttRequestDTO.getRestRequestEndPoint());

      // The minimum compression size is passed through to the zip utility. A null result keeps the
      // response uncompressed.
      compressedResponse =
          objectZipUtils.compressObject(responseObj, mqttClientBipService.getMinCompressionSize());
      if (compressedResponse != null) {
        responseDTO.setIsResponseBodyCompressed(true);
        responseDTO.setCompressedResponse(compressedResponse);
      }
    }
    // This covers both null and zero-length output, so exactly one of the compressed bytes or the
    // plain body is sent.
    if (ObjectUtils.isEmpty(compressedResponse)) {
      LOG.info("Response Not Compressed");
      responseDTO.setIsResponseBodyCompressed(false);
      responseDTO.setResponseBody(responseObj);
    }
    
    String mqttResponse = objectMapper.writeValueAsString(responseDTO);
    // Boolean.valueOf on a missing IS_RETAIN_FLAG property gives false, so the message is then not
    // retained.
    mqttClientBipService.publishTopic(properties.getQos(),
        BIPMqttRequestResponseConstants.MQTT_RESPONSE_TOPIC, clientConfig.getBipMqttClient(), mqttResponse, Boolean.valueOf(env.getProperty("IS_RETAIN_FLAG")));
  }
}
