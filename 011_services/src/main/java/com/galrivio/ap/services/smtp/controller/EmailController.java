/*
 * Exposes one multipart POST endpoint at /api/v1/email that sends an email through
 * IBipSickEmailService. EmailDTOConverter turns the uploaded attachments into files, which are
 * passed to the service with the addresses, subject and message and cleaned up afterwards whether
 * sending succeeds or throws. The service's boolean result picks a success or an error message
 * key, which is localized for the optional locale. Both outcomes answer with HTTP 200.
 */
package com.galrivio.ap.services.smtp.controller;

import com.galrivio.ap.services.response.dto.ApResponseDTO;
import com.galrivio.ap.services.smtp.controller.service.EmailDTOConverter;
import com.galrivio.ap.services.smtp.controller.service.IBipSickEmailService;
import com.galrivio.ap.services.util.BaseResponseConverter;
import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.errors.SMTPUnsupportedMediaTypeException;

import io.swagger.annotations.Api;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.management.InvalidAttributeValueException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = { "Email Sending API" })
@RestController
@RequestMapping(value = "/api/v1/email")
public class EmailController extends BaseResponseConverter{

	@Autowired
	private IBipSickEmailService emailService;
	
	// Every request parameter is optional here, so a request that carries none of them still
	// reaches the email service with null values.
	@PostMapping(consumes = "multipart/form-data" ,produces = { "application/json"})
	public ResponseEntity<ApResponseDTO> sendMimeEmailWithOrWithoutAttachment(@RequestHeader("Authorization") String authorization,
			@RequestParam(value = "to",required = false) String to,
			@RequestParam(value = "cc",required = false) String cc,
			@RequestParam(value = "bcc",required = false) String bcc,
			@RequestParam(value = "subject",required = false) String subject,
			@RequestParam(value = "message",required = false) String messaage,
			@RequestParam(value = "attachment",required = false) MultipartFile[] attachmentFile,
			@RequestParam(name = "locale", required = false) String locale
			) throws MessagingException, IOException, InvalidAttributeValueException, BipSMTPInvalidAttributeValueException, SMTPUnsupportedMediaTypeException {
		
		ApResponseDTO responseDto = null;
		MultipartFile[] inlineFile = null;
		boolean isEmailSent;
		// The finally block runs the cleanup even when conversion or sending throws, and the
		// exception then propagates. isEmailSent is read only after a normal return.
		try {
			isEmailSent = emailService.sendEmailWithOrWithoutAttachmentOrInlineAttachment(to, cc, bcc, subject, messaage, new EmailDTOConverter().convertMultipartFileintoFile(inlineFile),
					new EmailDTOConverter().convertMultipartFileintoFile(attachmentFile));
		} finally {
			new EmailDTOConverter().cleanUpTempFiles(inlineFile);
			new EmailDTOConverter().cleanUpTempFiles(attachmentFile);
		}
		
		// A false result is not reported as an HTTP error: the caller has to read the message key
		// MAIL_SENT_ERROR inside a 200 response.
		if(!isEmailSent) {
			responseDto = new ApResponseDTO(null,"MAIL_SENT_ERROR",HttpStatus.OK);
		}
		else {
			responseDto = new ApResponseDTO(null,"MAIL_SENT_SUCCESS",HttpStatus.OK);
			}
		localizeResponse(responseDto, locale);
		return new ResponseEntity<ApResponseDTO>(responseDto, HttpStatus.OK);
	}
}
