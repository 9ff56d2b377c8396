package com.galrivio.bip.components.sms.service;

import com.galrivio.bip.components.sms.config.BipSmsServiceProviderFactory;
import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.sms.object.BipSmsObject;
import com.galrivio.bip.components.sms.object.SmsSetting;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * The "default" SMS service: passes each call to the service of the provider named by
 * sms.provider in the SMS configuration (or by the settings to verify).
 */
@Service("default")
public class DefaultBipSmsService implements IBipSmsService {

	@Autowired
	private BipSmsServiceProviderFactory serviceProviderFactory;

	@Autowired
	private ApplicationContext applicationContext;

	@Override
	public boolean sendSMS(BipSmsObject smsObject) throws BipSmsInvalidAttributeValueException, IOException {
		Properties smsProperties = applicationContext.getBean("smsProperties", Properties.class);
		// The provider is looked up again on every send from the smsProperties bean. An unknown
		// one fails with INVALID_SMS_PROVIDER.
		return serviceProviderFactory.getService(smsProperties.getProperty("sms.provider")).sendSMS(smsObject);
	}

	@Override
	public boolean verify(SmsSetting smsSetting) throws IOException {
		try {
			// verify declares no BipSmsInvalidAttributeValueException, so an unknown provider
			// reports false instead.
			return serviceProviderFactory.getService(smsSetting.getProvider()).verify(smsSetting);
		} catch (BipSmsInvalidAttributeValueException e) {
			return false;
		}
	}

}
