/*
 * Implements the SMS setting operations by passing each one to the injected SmsSettingService, and
 * adds the config file path from the sms.config environment property where that component takes
 * one. Provider names come from the Spring context: each bean that implements IBipSmsService
 * counts as a provider under its bean name, and createOrUpdateSMSSetting passes that set along
 * with the new setting.
 */
package com.galrivio.ap.services.sms.controller.service;

import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.sms.object.SmsSetting;
import com.galrivio.bip.components.sms.service.IBipSmsService;
import com.galrivio.bip.components.sms.setting.service.SmsSettingService;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class SickSmsSettingService implements ISickSmsSettingService{
	@Autowired
	SmsSettingService bipSettingService;
	
	@Autowired private Environment env;
	
	@Autowired private ApplicationContext applicationContext;

	@Override
	public SmsSetting getBipSMSSetting() throws IOException {
		return bipSettingService.getBipSMSSetting(getSMSConfigfilePath());
	}

	@Override
	public void createOrUpdateSMSSetting(SmsSetting smsSetting)
			throws IOException, BipSmsInvalidAttributeValueException {
		// The set is rebuilt from the context on every call.
		Set<String> existingSmsProvider = getSmsProviders();
		bipSettingService.createOrUpdateSMSSetting(smsSetting, getSMSConfigfilePath(), existingSmsProvider);
	}

	/**
	 * Returns null when sms.config is unset, and callers pass that null on unchanged.
	 */
	private String getSMSConfigfilePath() {
		if(env.containsProperty("sms.config"))
			return env.getProperty("sms.config");
		else
		  return null;
	}

	@Override
	public Set<String> getSmsProviders() {
		Set<String> smsProviders = new HashSet<String>();
		// The keys are bean names. For example, beans named default and providerA give the set
		// {providerA}, and a null map leaves the set empty.
		Map<String, IBipSmsService> smsProviderMap =  applicationContext.getBeansOfType(IBipSmsService.class);
		smsProviders.addAll((null != smsProviderMap) ? smsProviderMap.keySet(): smsProviders);
		smsProviders.remove("default");
		return smsProviders;
	}

	@Override
	public void saveSmsEnableSetting(boolean isSmsEnable) throws IOException {
		String smsConfigFilePath = getSMSConfigfilePath();
		bipSettingService.saveSmsEnableSetting(isSmsEnable,smsConfigFilePath);
		
	}

	@Override
	public boolean verifySMSSetting(SmsSetting smsSetting) throws IOException {
		return bipSettingService.verifySMSSetting(smsSetting);
	}
}
