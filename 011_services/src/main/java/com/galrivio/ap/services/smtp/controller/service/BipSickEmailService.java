/*
 * Sends email through the injected IEmailService, supplying mail properties read afresh from a
 * file on every call. The file path comes from the email.config environment property. A missing or
 * blank path, or a missing file, stops the send with an exception before any mail is attempted.
 * The mail.password entry, when present, is RSA-decrypted before the properties are handed on, so
 * the file is expected to hold it in encrypted form.
 */
package com.galrivio.ap.services.smtp.controller.service;

import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.errors.SMTPUnsupportedMediaTypeException;
import com.galrivio.bip.components.smtp.service.IEmailService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.management.InvalidAttributeValueException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class BipSickEmailService implements IBipSickEmailService {

	private static final Logger log = LoggerFactory.getLogger(BipSickEmailService.class);

	@Autowired
	private Environment env;

	@Autowired
	private IEmailService emailService;

	@Override
	public boolean sendEmailWithOrWithoutAttachmentOrInlineAttachment(String to, String cc, String bcc, String subject,
			String message, File[] inlineAttachment, File[] attachments)
			throws InvalidAttributeValueException, BipSMTPInvalidAttributeValueException, MessagingException, IOException, SMTPUnsupportedMediaTypeException {

			// Loading on each call means edits to the config file take effect on the next send
			// without a restart.
			Properties mailProperties = loadPropertyFile();

			return emailService.sendEmailWithOrWithoutAttachmentOrInlineAttachment(to, cc, bcc, subject, message,
					inlineAttachment, attachments, mailProperties);

	}

	private Properties loadPropertyFile() throws IOException, InvalidAttributeValueException {

		Properties props = null;

		String emailConfigFile = getEmailConfigPath();

		// Null means the key is absent from the environment, and an empty string means it is set
		// but blank.
		if (emailConfigFile == null || emailConfigFile.isEmpty()) {
			log.info("MAIL_CONFIG_MISSING");
			throw new InvalidAttributeValueException("MAIL_CONFIG_MISSING");
		}

		props = new Properties();
		try (FileInputStream inputStream = new FileInputStream(emailConfigFile);) {
			props.load(inputStream);
		} catch (FileNotFoundException e) {
			log.debug("File not found", e);
			// Callers see the configured path followed by MAIL_CONFIG_MISSING; other read errors
			// from load propagate as the original IOException.
			throw new FileNotFoundException(emailConfigFile + " MAIL_CONFIG_MISSING");
		}

		// Properties cannot hold null values, so only a present password is replaced by its decrypted form
		if (props.containsKey("mail.password")) {
			props.setProperty("mail.password",
					new RSADecryptor().rsaDecrypt(props.getProperty("mail.password"), true));
		}

		return props;

	}

	private String getEmailConfigPath() {

		String emailConfigFilePath = null;

		if (env.containsProperty("email.config")) {
			emailConfigFilePath = env.getProperty("email.config");
		}

		return emailConfigFilePath;
	}

}
