/*
 * REST controller under /fa/api/v1/config/mqtt that relays MQTT feed requests to the data
 * acquisition service at the configured base URL. The add, update and delete endpoints first check
 * the MQTT license feature, then forward the caller's raw JSON body unchanged. They parse the
 * remote reply and pass it to createResponse. createResponse reads the reply's Configured flag to
 * choose the HTTP status and puts a localized Message on the reply. The feed listing passes the
 * remote body straight through.
 */
package com.galrivio.ilcore.service.dacq;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.util.ILicenseProductUtil;

import java.net.URI;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/fa/api/v1/config/mqtt")
public class MqttLiveFeedAPIService {
	
	private static final Logger LOG = LoggerFactory.getLogger(MqttLiveFeedAPIService.class);

	@Autowired
	private IServicesProperties configuration;
	
	@Autowired
	RestOperations rest;
	
	@Autowired
	private ILocalizedMessagesService localizationService;
	
	@Autowired
	private ILicenseProductUtil licenseUtil;

	/**
	 * Mutates the given JSON in place. With Configured true it replaces Message with the localized
	 * text for key and answers 200. With Configured false it prepends the localized mqttError text
	 * to the remote Message and answers 412. For example, a remote Message of "broker unreachable"
	 * is returned as the mqttError text followed directly by "broker unreachable", with no
	 * separator added.
	 */
	public ResponseEntity<String> createResponse(String locale, String key, JSONObject httpResponse) {
		try {
			if (httpResponse.getBoolean("Configured")) {
				httpResponse.put("Message",
						localizationService.getLocalizedMessage(key, "mqtt", locale, null));
				return ResponseEntity.status(HttpStatus.OK).body(httpResponse.toString());
			} else {
				httpResponse.put("Message",
						localizationService.getLocalizedMessage("mqttError", "mqtt", locale, null)
								+ httpResponse.getString("Message"));
				return ResponseEntity.status(HttpStatus.PRECONDITION_FAILED).body(httpResponse.toString());
			}
		} catch (RestClientException | BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while configuring MQTT feeds. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			// Builds a fresh body rather than reusing httpResponse, so the reply always carries
			// Configured false and the exception text after ": ". If localization fails again
			// here, the method gives up and returns null.
			try {
			JSONObject returnedJson = new JSONObject();
			returnedJson.put("Message", localizationService.getLocalizedMessage("mqttError", "mqtt", locale, null)
					+ ": " + e.getLocalizedMessage());
			returnedJson.put("Configured", false);
			return ResponseEntity.status(HttpStatus.PRECONDITION_FAILED).body(returnedJson.toString());
			}
			catch(BaseException ex) {
				return null;
			}
		}
	}

	@PostMapping("/add-feed")
	@ResponseBody
	public ResponseEntity<String> setMqttConfig(@RequestParam(value="locale", required=false) String locale, @RequestBody String newFeed) {
		// Every write endpoint makes this same license check before any remote call. When the
		// feature is absent, nothing is sent to the data acquisition service.
		if(licenseUtil.hasFeature("MQTT_DATA_FEED/ENABLED")) {
			URI uri = UriComponentsBuilder.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/mqtt-feed/add")
				.build().toUri();
			// The remote reply must be a JSON object string, because createResponse reads its
			// Configured flag.
			JSONObject httpResponse = new JSONObject(rest.postForObject(uri, newFeed, String.class));
			return createResponse(locale, "mqttCreate", httpResponse);
	
		}
		else {
			// The refusal body has the same Message and Configured shape as a remote failure, but
			// its text is fixed English and the locale is ignored.
			JSONObject returnedJson = new JSONObject();
			returnedJson.put("Message", "License does not allow MQTT configuration");
			returnedJson.put("Configured", false);
			return ResponseEntity.status(HttpStatus.PRECONDITION_FAILED).body(returnedJson.toString());
		}
	}

	@PostMapping("/update-feed")
	@ResponseBody
	public ResponseEntity<String> updateConfig(@RequestParam(value="locale", required=false) String locale, @RequestBody String updateFeed) {
		if(licenseUtil.hasFeature("MQTT_DATA_FEED/ENABLED")) {
			URI uri = UriComponentsBuilder.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/mqtt-feed/update")
					.build().toUri();
			JSONObject httpResponse = new JSONObject(rest.postForObject(uri, updateFeed, String.class));
			return createResponse(locale, "mqttUpdate", httpResponse);
		}
		else {
			JSONObject returnedJson = new JSONObject();
			returnedJson.put("Message", "License does not allow MQTT configuration");
			returnedJson.put("Configured", false);
			return ResponseEntity.status(HttpStatus.PRECONDITION_FAILED).body(returnedJson.toString());
		}
	}

	@DeleteMapping("/delete-feed")
	@ResponseBody
	public ResponseEntity<String> deleteConfig(@RequestParam(value="locale", required=false) String locale, @RequestBody String entityJson) {
		if(licenseUtil.hasFeature("MQTT_DATA_FEED/ENABLED")) {
			URI uri = UriComponentsBuilder.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/mqtt-feed/delete")
					.build().toUri();
			// exchange is used because the feed to delete travels in the request body, and
			// RestOperations' plain delete helpers send no body.
			HttpEntity<String> request = new HttpEntity<String>(entityJson);
			HttpEntity<String> httpResponse = rest.exchange(uri, HttpMethod.DELETE, request, String.class);
			JSONObject returnedJson = new JSONObject(httpResponse.getBody());
			return createResponse(locale, "mqttDelete", returnedJson);
		}
		else {
			JSONObject returnedJson = new JSONObject();
			returnedJson.put("Message", "License does not allow MQTT configuration");
			returnedJson.put("Configured", false);
			return ResponseEntity.status(HttpStatus.PRECONDITION_FAILED).body(returnedJson.toString());
		}
	}

	/**
	 * Unlike the write endpoints, listing feeds has no license check and no localization. It
	 * passes the remote JSON text through as is.
	 */
	@GetMapping(value = "/get-feeds")
	@ResponseBody
	public String getFeeds() {
		try {
			URI uri = UriComponentsBuilder.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/mqtt-feed/get-all-feeds")
					.build().toUri();
			return rest.getForObject(uri, String.class);
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while configuring MQTT feeds. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			// A failed request answers with a null body instead of an error status.
			return null;
		}
	}
}
