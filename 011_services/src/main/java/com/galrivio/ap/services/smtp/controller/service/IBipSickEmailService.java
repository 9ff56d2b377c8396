/*
 * Contract for sending one email with optional inline and regular attachments, each given as a
 * File array.
 */
package com.galrivio.ap.services.smtp.controller.service;

import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.errors.SMTPUnsupportedMediaTypeException;

import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;

import javax.mail.MessagingException;
import javax.management.InvalidAttributeValueException;

public interface IBipSickEmailService {

	/**
	 * Besides the boolean result, failures surface through the declared checked exceptions, which
	 * implementations may narrow.
	 */
	public abstract boolean sendEmailWithOrWithoutAttachmentOrInlineAttachment(String to, String cc, String bcc,
			String subject, String message, File[] inlineAttachment, File[] attachments) throws MessagingException,
					InvalidAttributeValueException, BipSMTPInvalidAttributeValueException, AccessDeniedException, IOException, SMTPUnsupportedMediaTypeException;

}
