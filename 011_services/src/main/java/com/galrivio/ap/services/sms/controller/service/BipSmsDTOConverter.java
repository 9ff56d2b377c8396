package com.galrivio.ap.services.sms.controller.service;

import com.galrivio.ap.services.sms.dto.BipServiceSmsDTO;
import com.galrivio.bip.components.sms.object.BipSmsObject;

import org.springframework.stereotype.Service;

/**
 * @implNote This class is used to convert DTO object to BIP object and vise-versa
 *
 */
@Service
public class BipSmsDTOConverter implements IBipSmsDTOConverter {

	/**
	 * this method will convert BIP object to DTO object
	 * @param bipSmsObject
	 * @return BipServiceSmsDTO 
	 */
	@Override
	public BipServiceSmsDTO convertBipServiceSmsObjectToBipServiceSmsDTO(BipSmsObject bipSmsObject) {

		// Only message and mobile are carried over. A null argument throws NullPointerException
		// here.
		BipServiceSmsDTO bipServiceSmsDTO = new BipServiceSmsDTO();
		bipServiceSmsDTO.setMessage(bipSmsObject.getMessage());
		bipServiceSmsDTO.setMobile(bipSmsObject.getMobile());
		return bipServiceSmsDTO;
	}

	/**
	 * this method is used to convert BipServiceSmsDTO to BipServiceSmsObject
	 * @param bipServiceSmsDTO object
	 * @return BipSmsObject object
	 */
	@Override
	public BipSmsObject convertBipServiceSmsDTOToBipServiceSmsObject(BipServiceSmsDTO bipServiceSmsDTO) {

		// This maps the same two fields as the reverse conversion, so a round trip keeps only
		// message and mobile.
		BipSmsObject bipSmsObject = new BipSmsObject();
		bipSmsObject.setMessage(bipServiceSmsDTO.getMessage());
		bipSmsObject.setMobile(bipServiceSmsDTO.getMobile());
		return bipSmsObject;
	}


}
