/*
 * Declares conversion in both directions between the service-layer BipServiceSmsDTO and the
 * component-layer BipSmsObject, with one method per direction.
 */
package com.galrivio.ap.services.sms.controller.service;

import com.galrivio.ap.services.sms.dto.BipServiceSmsDTO;
import com.galrivio.bip.components.sms.object.BipSmsObject;

public interface IBipSmsDTOConverter {

	public BipServiceSmsDTO convertBipServiceSmsObjectToBipServiceSmsDTO(BipSmsObject bipSmsObject);
	
	public BipSmsObject convertBipServiceSmsDTOToBipServiceSmsObject(BipServiceSmsDTO bipServiceSmsDTO);
}
