package com.galrivio.ap.services.i18nl10n.controller.service;

import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddCatAndSubcatDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NEditMessageDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NAddCatAndSubcat;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NAddMessage;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NEditMessage;

import java.util.List;

/**
 * ApI18nL10NDTOConverterService Interface to convert dto object to internal java
 * object.
 */
public interface IApI18nL10NDTOConverterService {

	/**
	 * 
	 * @param apI18nL10NAddMessageDTO add message Dto object
	 * @return ApI18nL10NAddMessage object
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input.
	 */
	ApI18nL10NAddMessage convertToApI18nL10NAddMessage(ApI18nL10NAddMessageDTO apI18nL10NAddMessageDTO) throws ApI18nL10NInvalidDataException;

	/**
	 * 
	 * @param apI18nL10NEditMessageDTO edit message request object
	 * @return ApI18nL10NEditMessage object
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input.
	 */
	ApI18nL10NEditMessage convertToApI18nL10NEditMessage(ApI18nL10NEditMessageDTO apI18nL10NEditMessageDTO) throws ApI18nL10NInvalidDataException;

	/**
	 * 
	 * @param apI18nL10NAddCatAndSubcatDTOList List of category and sub category
	 *                                         request object
	 * @return List of category and sub category object
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input.
	 */
	List<ApI18nL10NAddCatAndSubcat> convertTopI18nL10NAddCatAndSubcatList(
			List<ApI18nL10NAddCatAndSubcatDTO> apI18nL10NAddCatAndSubcatDTOList) throws ApI18nL10NInvalidDataException;

}
