/*
 * Exposes POST /api/v1/sms. The handler turns the JSON body into a BipSmsObject through the
 * converter, asks the SMS service to send it, and answers with a localized ApResponseDTO. The
 * Authorization header must be present, though the method body does not read it. The optional
 * locale only affects the message text. Exceptions from conversion or sending are not caught here
 * and propagate out of the handler.
 */
package com.galrivio.ap.services.sms.controller;

import com.galrivio.ap.services.response.dto.ApResponseDTO;
import com.galrivio.ap.services.sms.controller.service.IBipSickSmsService;
import com.galrivio.ap.services.sms.controller.service.IBipSmsDTOConverter;
import com.galrivio.ap.services.sms.dto.BipServiceSmsDTO;
import com.galrivio.ap.services.util.BaseResponseConverter;
import com.galrivio.bip.components.sms.object.BipSmsObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "BIP Service Sending SMS")
@RestController
@RequestMapping("/api/v1/sms")
public class BipServiceSmsController extends BaseResponseConverter {

	@Autowired
	private IBipSmsDTOConverter convertorService;

	@Autowired
	IBipSickSmsService iBipSickSmsService;

	@ApiOperation(value = "Send a sms", notes = "Allows sending of SMS.")
	@PostMapping(value = "", consumes = "application/json"
			, produces = "application/json")
	public ResponseEntity<ApResponseDTO> sendSMS(@RequestHeader(value = "Authorization", required = true) String authorization
			, @ApiParam(value = "SMS details", required = true) @RequestBody BipServiceSmsDTO bipSeriviceSmsDto,
	 				@RequestParam(name = "locale", required = false) String locale) throws Exception {
		
		
		BipSmsObject bipSmsObject = convertorService.convertBipServiceSmsDTOToBipServiceSmsObject(bipSeriviceSmsDto);
		boolean isSmsSent = iBipSickSmsService.sendSms(bipSmsObject);
			
		ApResponseDTO responseDto = null;
		HttpStatus httpStatus ;
		// A false result from the service becomes 400 with key SMS_NOT_SENT. The status is set on
		// both the DTO and the ResponseEntity so the two stay in step.
		if(isSmsSent) {
			httpStatus = HttpStatus.OK;
			responseDto = new ApResponseDTO(null,"SMS_SUCCESS",HttpStatus.OK);
		}else {
			httpStatus = HttpStatus.BAD_REQUEST;
			responseDto = new ApResponseDTO(null,"SMS_NOT_SENT",HttpStatus.BAD_REQUEST);
		}
		
		// Localizes the DTO in place from the message key chosen above and the optional locale,
		// before it is wrapped in the response.
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, httpStatus);
	}
	
	
}
