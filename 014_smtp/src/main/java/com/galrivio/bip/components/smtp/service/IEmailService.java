package com.galrivio.bip.components.smtp.service;

import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.errors.SMTPUnsupportedMediaTypeException;

import java.io.File;
import java.nio.file.AccessDeniedException;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.management.InvalidAttributeValueException;

/**
 * Interface for email service.
 * 
 */
public interface IEmailService {

	/**
	 * Method to send mail with or without attachments.
	 * 
	 * @param to
	 *            comma-separated email ids of receipients.
	 * @param cc
	 *            comma-separated email ids of receipients.
	 * @param bcc
	 *            comma-separated email ids of receipients.
	 * @param subject
	 *            the subject or title of the email.
	 * @param message
	 *            main body of the email.
	 * @param inlineAttachment
	 *            inline attachments if any.
	 * @param attachments
	 *            attachments if any.
	 * @param mailProperties
	 *            the mail settings to use.
	 * @return true if the mail was sent.
	 * @throws InvalidAttributeValueException
	 * @throws AccessDeniedException
	 * @throws MessagingException
	 * @throws SMTPUnsupportedMediaTypeException
	 * @throws BipSMTPInvalidAttributeValueException
	 */
	boolean sendEmailWithOrWithoutAttachmentOrInlineAttachment(String to, String cc, String bcc, String subject,
			String message, final File[] inlineAttachment, final File[] attachments, Properties mailProperties)
					throws MessagingException, InvalidAttributeValueException, BipSMTPInvalidAttributeValueException,
					AccessDeniedException, SMTPUnsupportedMediaTypeException;
}
