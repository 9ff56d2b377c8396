/*
 * Contract for reading, saving and verifying SMTP settings and for saving the email enable flag;
 * no method takes a config path, so implementations supply their own.
 */
package com.galrivio.ap.services.smtp.controller.service;

import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.object.MailSetting;

import java.io.IOException;

import javax.management.InvalidAttributeValueException;

public interface IEmailSettingService {

	public abstract MailSetting getBipSMTPSetting() throws IOException;

	public abstract void createOrUpdateSMTPSetting(MailSetting smtpSetting) throws IOException, BipSMTPInvalidAttributeValueException, InvalidAttributeValueException;

	/**
	 * Verification returns a boolean but may also throw on invalid attribute values.
	 */
	public abstract boolean verifySmtpSettings(MailSetting mailSetting) throws InvalidAttributeValueException, BipSMTPInvalidAttributeValueException;

	public abstract void saveEmailEnableSetting(boolean isEmailEnabled) throws IOException;

}
