package com.galrivio.ap.services.mqttclient.configuration.controller;

import com.galrivio.ap.services.loginmodule.controller.service.ILocalizedMessageConverter;
import com.galrivio.ap.services.mqttclient.configuration.BIPMqttClientConfiguration;
import com.galrivio.ap.services.mqttclient.constants.MqttClientConstants;
import com.galrivio.ap.services.mqttclient.dto.BipMqttClientConfigDTO;
import com.galrivio.ap.services.settings.dto.ResponseDTO;

import io.swagger.annotations.Api;

import java.io.IOException;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class is used to expose the restAPI to fetch the config
 * and save the MQTT client config
 *
 */
@Api(tags = "Mqtt Client")
@RestController
@RequestMapping("/api/v1/mqtt/config")
public class MqttClientConfigController {

	@Autowired
	private BIPMqttClientConfiguration mqttClientConfiguration;

	@Autowired
	private ILocalizedMessageConverter messageConverter;

	/**
	 * This method will return the Mqtt client configDto
	 * @return the current Mqtt client configuration
	 */
	@GetMapping
	public ResponseEntity<BipMqttClientConfigDTO> getMqttClientConfig() {
		BipMqttClientConfigDTO configDto = mqttClientConfiguration.getMqttClientConfigDTO();
		// Write-only and @JsonIgnore properties are left out, so the response never contains
		// password, brokerUrlSetToCheck, qos, enableSSLConnection or autoReconnect.
		return new ResponseEntity(configDto, HttpStatus.OK);
	}

	/**
	 * This method will save the config given by the user.
	 * @param authorization
	 * @param mqttClientConfigDto
	 * @param locale
	 * @return a response with the localized success message
	 * @throws InvalidAttributeValueException
	 * @throws IOException
	 * @throws ConfigurationException
	 */
	@PostMapping
	public ResponseEntity<ResponseDTO> saveMqttClientConfig(@RequestHeader(value = "Authorization") String authorization,
			@RequestBody BipMqttClientConfigDTO mqttClientConfigDto,
			@RequestParam(name = "locale", required = false) String locale)
					throws InvalidAttributeValueException, IOException, ConfigurationException {

		// The Authorization header is required, so Spring rejects a request without it before this
		// method runs. Its value is not used here. Any exception from saving propagates, so the
		// success response is built only after the save returns.
		mqttClientConfiguration.saveMqttClientConfig(mqttClientConfigDto);
		// locale is optional and is passed on as null when the parameter is absent.
		String localizedMessage = messageConverter.getLocalizedMessage(locale,
				MqttClientConstants.MQTT_CONFIGURATION_SAVED_SUCCESS, null);

		ResponseDTO response = new ResponseDTO();
		// The code is the string "200", not a number.
		response.setCode(Integer.toString(HttpStatus.OK.value()));
		response.setMessage(localizedMessage);

		return new ResponseEntity<>(response, HttpStatus.OK);
	}

}
