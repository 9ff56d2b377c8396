/*
 * Declares how the SMS setting is read, saved and verified, how the available SMS provider names
 * are listed, and how SMS sending is switched on or off, with IOException declared for the
 * file-based operations.
 */
package com.galrivio.ap.services.sms.controller.service;

import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.sms.object.SmsSetting;

import java.io.IOException;
import java.util.Set;

public interface ISickSmsSettingService {

	public SmsSetting getBipSMSSetting() throws IOException;
	
	public void createOrUpdateSMSSetting(SmsSetting bipSMSSetting) throws IOException, BipSmsInvalidAttributeValueException;
	
	public Set<String> getSmsProviders();
	
	public void saveSmsEnableSetting(boolean isSmsEnable) throws IOException;
	
	public boolean verifySMSSetting(SmsSetting bipSMSSetting) throws IOException;
}
