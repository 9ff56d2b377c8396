package com.galrivio.ap.services.sms.controller.service;

import com.galrivio.ap.services.sms.configuration.BipSmsProviderConfigBean;
import com.galrivio.ap.services.util.ConfigUtility;
import com.galrivio.bip.components.sms.object.BipSmsObject;
import com.galrivio.bip.components.sms.service.IBipSmsService;

import java.util.Properties;

import javax.management.InvalidAttributeValueException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class BipSickSmsService implements IBipSickSmsService{
	
	private static final Logger log = LoggerFactory.getLogger(BipSickSmsService.class);
	
	@Autowired BipSmsProviderConfigBean smsProviderConfig;
	
	@Autowired private Environment env;

	/**
	 * It loads the sms config file to check the configured provider and whether sms feature is enabled or disabled.
	 * If no provider is configured or the feature is disabled, it throws InvalidAttributeValueException
	 * If it is enabled, it loads the IBipSmsService of the provider and sends the sms.
	 */
	@Override
	public boolean sendSms(BipSmsObject bipSmsObject) throws Exception {
		// The file is reloaded on every call, so changes to sms.provider or sms.enabled apply to
		// the next send without a restart.
		Properties sendingSMSProperties = ConfigUtility.loadPropertyFile(getSMSConfigfilePath());
		
		String smsProvider = sendingSMSProperties.getProperty("sms.provider");
		// The provider is checked before the enabled flag, so a file with no provider reports
		// INVALID_SMS_PROVIDER even when SMS is switched off.
		if(smsProvider==null||smsProvider.isEmpty()) {
			throw new InvalidAttributeValueException("INVALID_SMS_PROVIDER"); 
		}

		
		// parseBoolean gives false for a missing value or anything other than "true" (case
		// ignored), so SMS stays off unless it is set explicitly.
		boolean isSmsEnabled = Boolean.parseBoolean(sendingSMSProperties.getProperty("sms.enabled"));
		if(!isSmsEnabled) {
			log.info("SMS_NOT_ENABLED");
			throw new InvalidAttributeValueException("SMS_NOT_ENABLED"); 
		}
		IBipSmsService bipSmsService = smsProviderConfig.loadSmsProvider(smsProvider);
		return bipSmsService.sendSMS(bipSmsObject);
	}
	
	/**
	 * To get the file path of the config file
	 * It is read from the sms.config property
	 * If the property is not set, then it returns null.
	 * @return the config file path or null
	 */
	private String getSMSConfigfilePath() {
		// Returns null when sms.config is unset.
		if(env.containsProperty("sms.config"))
			return env.getProperty("sms.config");
		else
			return null;
	}

}
