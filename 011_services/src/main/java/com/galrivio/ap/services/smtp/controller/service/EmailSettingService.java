/*
 * Delegates SMTP setting reads, writes, verification and the enable switch to IMailSettingService,
 * adding the config file path taken from the email.config environment property. Saving also passes
 * the spring.http.multipart.max-file-size value from the environment.
 */
package com.galrivio.ap.services.smtp.controller.service;

import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.object.MailSetting;
import com.galrivio.bip.components.smtp.service.IMailSettingService;

import java.io.IOException;

import javax.management.InvalidAttributeValueException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * This class provides implementation for all apis that are used for SMTP
 * operations.
 * 
 */
@Service
public class EmailSettingService implements IEmailSettingService {

	@Autowired
	IMailSettingService mailSettingService;

	@Autowired
	private Environment env;

	@Override
	public MailSetting getBipSMTPSetting() throws IOException {
		// The path is null when email.config is not set, and it is passed on as is, with no check
		// here.
		return mailSettingService.getBipSMTPSetting(getSMTPConfigfilePath());
	}

	@Override
	public void createOrUpdateSMTPSetting(MailSetting smtpSetting) throws IOException, BipSMTPInvalidAttributeValueException, InvalidAttributeValueException {
		String emailConfigFilePath = getSMTPConfigfilePath();

		mailSettingService.createOrUpdateSMTPSetting(smtpSetting, emailConfigFilePath, getServerMaxUploadFileSize());
	}

	private String getSMTPConfigfilePath() {

		String emailConfigFilePath = null;

		if (env.containsProperty("email.config")) {
			emailConfigFilePath = env.getProperty("email.config");
		}

		return emailConfigFilePath;
	}

	private String getServerMaxUploadFileSize() {
		String serverAttachmentSize = null;

		if (env.containsProperty("spring.http.multipart.max-file-size")) {
			// The limit is handed over as the raw string from the environment, or null when the
			// key is absent.
			serverAttachmentSize = env.getProperty("spring.http.multipart.max-file-size");
		}

		return serverAttachmentSize;
	}

	@Override
	public boolean verifySmtpSettings(MailSetting mailSetting) throws InvalidAttributeValueException, BipSMTPInvalidAttributeValueException {
		// No config path is passed here; the delegate gets only the given setting.
		return mailSettingService.verifySMTPSettings(mailSetting);
	}

	@Override
	public void saveEmailEnableSetting(boolean isEmailEnabled) throws IOException {

		// The enable flag goes through the delegate to the same email.config path that reads use.
		mailSettingService.saveMailEnableSetting(isEmailEnabled, getSMTPConfigfilePath());
	}

}
