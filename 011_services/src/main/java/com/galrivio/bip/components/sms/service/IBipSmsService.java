package com.galrivio.bip.components.sms.service;

import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.sms.object.BipSmsObject;
import com.galrivio.bip.components.sms.object.SmsSetting;

import java.io.IOException;

/**
 * Sends SMS through one provider. The bean name is the provider name in upper case.
 */
public interface IBipSmsService {

	/**
	 * Sends the message to every number with the configured settings.
	 *
	 * @return true when the provider accepted the message for every number
	 */
	boolean sendSMS(BipSmsObject smsObject) throws BipSmsInvalidAttributeValueException, IOException;

	/**
	 * @return true when the provider accepts the credentials of the settings
	 */
	boolean verify(SmsSetting smsSetting) throws IOException;
}
