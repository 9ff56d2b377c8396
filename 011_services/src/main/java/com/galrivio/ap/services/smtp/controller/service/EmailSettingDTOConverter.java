/*
 * Maps mail settings between the stored MailSetting object and the MailSettingsDTO used by the
 * API, copying the same fields in both directions. Outbound conversion never exposes the password.
 * Inbound conversion can encrypt the password with the platform key through the injected
 * EncryptionService.
 */
package com.galrivio.ap.services.smtp.controller.service;

import com.galrivio.ap.services.encryption.service.EncryptionService;
import com.galrivio.ap.services.smtp.dto.MailSettingsDTO;
import com.galrivio.bip.components.smtp.object.MailSetting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmailSettingDTOConverter {

	@Autowired
	private EncryptionService encryptionService;

	/**
	 * this method is used to convert a mail setting object to the API output
	 * 
	 * @param mailSetting
	 *            stored mail settings
	 * @return converted mail settings DTO without the password
	 */
	public MailSettingsDTO convertMailSettingObjectToMailSettingDTO(MailSetting mailSetting) {

		MailSettingsDTO mailSettingsDTO = new MailSettingsDTO();

		// Host through the enabled flag are copied one to one; mailSetting must not be null, or
		// the first getter throws NullPointerException.
		mailSettingsDTO.setHost(mailSetting.getHost());
		mailSettingsDTO.setPort(mailSetting.getPort());
		mailSettingsDTO.setUserName(mailSetting.getUserName());
		// The password is always blanked on output, whatever the stored object holds, so responses
		// built from this DTO carry no password.
		mailSettingsDTO.setPassword(null);
		mailSettingsDTO.setAuthentication(mailSetting.getAuthentication());
		mailSettingsDTO.setTls(mailSetting.getTls());
		mailSettingsDTO.setValidAttachmentExtension(mailSetting.getValidAttachmentExtension());
		mailSettingsDTO.setFromAddress(mailSetting.getFromAddress());
		mailSettingsDTO.setMailFooterText(mailSetting.getMailFooterText());
		mailSettingsDTO.setMailAttachmentSize(mailSetting.getMailAttachmentSize());
		mailSettingsDTO.setEnabled(mailSetting.isEnabled());

		return mailSettingsDTO;
	}

	/**
	 * this method is used to convert API input to mail setting object
	 * 
	 * @param mailSettingDTO
	 *            mail settings desired input
	 * @return converted mail setting object
	 */
	public MailSetting convertMailSettingDTOToMailSettingObject(MailSettingsDTO mailSettingDTO, boolean isPasswordEncryptionNeeded) {

		MailSetting mailSettingObject = new MailSetting();

		mailSettingObject.setHost(mailSettingDTO.getHost());
		mailSettingObject.setPort(mailSettingDTO.getPort());
		mailSettingObject.setUserName(mailSettingDTO.getUserName());
		// When isPasswordEncryptionNeeded is true, the DTO's password goes through
		// encryptTextUsingPlatformKey before it is set; when false, it is copied unchanged.
		if (isPasswordEncryptionNeeded) {
			mailSettingObject.setPassword(encryptionService.encryptTextUsingPlatformKey(mailSettingDTO.getPassword()));
		} else {
			mailSettingObject.setPassword(mailSettingDTO.getPassword());
		}

		mailSettingObject.setAuthentication(mailSettingDTO.getAuthentication());
		mailSettingObject.setTls(mailSettingDTO.getTls());
		mailSettingObject.setValidAttachmentExtension(mailSettingDTO.getValidAttachmentExtension());
		mailSettingObject.setFromAddress(mailSettingDTO.getFromAddress());
		mailSettingObject.setMailFooterText(mailSettingDTO.getMailFooterText());
		mailSettingObject.setMailAttachmentSize(mailSettingDTO.getMailAttachmentSize());
		// The remaining fields are copied one to one, with no checks here.
		mailSettingObject.setEnabled(mailSettingDTO.isEnabled());

		return mailSettingObject;
	}

}
