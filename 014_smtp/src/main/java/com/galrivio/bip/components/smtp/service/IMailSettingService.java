package com.galrivio.bip.components.smtp.service;

import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.object.MailSetting;

import java.io.IOException;

import javax.management.InvalidAttributeValueException;

/**
 * 
 * This is the service interface for smtp setting.
 * 
 */
public interface IMailSettingService {

	/**
	 * This method is responsible for returning the bipsmtp setting.
	 * 
	 * @param lang
	 * @return the smtp setting.
	 * @throws IOException
	 */
	MailSetting getBipSMTPSetting(String lang) throws IOException;

	/**
	 * This method is responsible for creating or updating a smtp setting.
	 * 
	 * @param bipSMTPSetting
	 * @param lang
	 * @param emailConfig
	 * @throws IOException
	 * @throws BipSMTPInvalidAttributeValueException
	 * @throws InvalidAttributeValueException
	 */
	void createOrUpdateSMTPSetting(MailSetting bipSMTPSetting, String lang, String emailConfig) throws IOException,
			BipSMTPInvalidAttributeValueException, InvalidAttributeValueException;

	/**
	 * This method is responsible for verifying the smtp settings.
	 * 
	 * @param bipSMTPSetting
	 * @return true if the settings are valid.
	 * @throws BipSMTPInvalidAttributeValueException
	 * @throws InvalidAttributeValueException
	 */
	boolean verifySMTPSettings(MailSetting bipSMTPSetting)
			throws InvalidAttributeValueException, BipSMTPInvalidAttributeValueException;

	/**
	 * 
	 * This method will be called to set the activation or deactivation of email
	 * feature
	 * 
	 * @param emailEnable
	 *            whether the email feature is enabled
	 * @param lang
	 * @throws IOException
	 */
	void saveMailEnableSetting(boolean emailEnable, String lang)
			throws IOException;
}
