/*
 * Copies SMS provider settings field by field between the stored SmsSetting and the SmsSettingsDTO
 * that callers use, and treats the secret differently in each direction.
 */
package com.galrivio.ap.services.sms.controller.service;

import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.ap.services.encryption.service.EncryptionService;
import com.galrivio.ap.services.sms.dto.SmsSettingsDTO;
import com.galrivio.bip.components.sms.object.SmsSetting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmsSettingDTOConverter{
	
	@Autowired
	private EncryptionService encryptionService;

	public SmsSettingsDTO convertSMSSettingObjectoSmsSettingDTO(SmsSetting smsSetting) {
		
		SmsSettingsDTO smsSettingsDTO = new SmsSettingsDTO();
		smsSettingsDTO.setProvider(smsSetting.getProvider());
		smsSettingsDTO.setKey(smsSetting.getKey());
		// The stored secret goes through RSADecryptor before it is put into the DTO, while the
		// other six fields are copied as they are.
		smsSettingsDTO.setSecret(new RSADecryptor().rsaDecrypt(smsSetting.getSecret(), true));
		smsSettingsDTO.setRegion(smsSetting.getRegion());
		smsSettingsDTO.setMaxCharacter(smsSetting.getMaxCharacter());
		smsSettingsDTO.setEnabled(smsSetting.getEnabled());
		smsSettingsDTO.setSmsSender(smsSetting.getSmsSender());
		return smsSettingsDTO;
		
	}


	public SmsSetting convertSmsSettingDTOToSmsSettingObject(SmsSettingsDTO smsSettingsDTO, boolean isPasswordEncryptionNeeded) {
		
		SmsSetting smsSetting = new SmsSetting();
		smsSetting.setProvider(smsSettingsDTO.getProvider());
		smsSetting.setKey(smsSettingsDTO.getKey());
		// When the flag is true, the DTO secret is encrypted with the platform key before it is
		// set. When it is false, the secret is copied unchanged, like every other field.
		if(isPasswordEncryptionNeeded) {
			smsSetting.setSecret(encryptionService.encryptTextUsingPlatformKey(smsSettingsDTO.getSecret()));
		}else {
			smsSetting.setSecret(smsSettingsDTO.getSecret());
		}
		smsSetting.setRegion(smsSettingsDTO.getRegion());
		smsSetting.setMaxCharacter(smsSettingsDTO.getMaxCharacter());
		smsSetting.setEnabled(smsSettingsDTO.getEnabled());
		smsSetting.setSmsSender(smsSettingsDTO.getSmsSender());
		return smsSetting;
		
	}
}
