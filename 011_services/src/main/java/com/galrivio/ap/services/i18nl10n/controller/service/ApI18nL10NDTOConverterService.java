/*
 * Turns request DTOs into the BIP component's message and category objects for the service layer.
 * Add-message conversion trims the key, the category and each locale code and value. Edit
 * conversion copies fields as sent. Category conversion rejects any name longer than 100
 * characters and then sets the DTO's category and subcategory lists on the result. Each method
 * builds new result objects and keeps no state between calls.
 */
package com.galrivio.ap.services.i18nl10n.controller.service;

import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddCatAndSubcatDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NEditMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NLocaleMessageDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NAddCatAndSubcat;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NAddMessage;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NEditMessage;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NLocaleMessage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Service method to convert DTO objects to internal Java objects.
 */
@Service
public class ApI18nL10NDTOConverterService implements IApI18nL10NDTOConverterService {

	/**
	 * Method to convert AddMessageDTO object to AddMessage object
	 * 
	 * @param apI18nL10NAddMessageDTO add message DTO object
	 * @return add message object
	 */
	@Override
	public ApI18nL10NAddMessage convertToApI18nL10NAddMessage(ApI18nL10NAddMessageDTO apI18nL10NAddMessageDTO) throws ApI18nL10NInvalidDataException{
		// Only a null request is rejected here. The trim calls below throw NullPointerException if
		// the key, the category or any locale code or value is null.
		if(apI18nL10NAddMessageDTO==null) {
			throw new ApI18nL10NInvalidDataException("Request can not be empty");
		}
		ApI18nL10NAddMessage apI18nL10NAddMessage = new ApI18nL10NAddMessage();
		apI18nL10NAddMessage.setMessageKey(apI18nL10NAddMessageDTO.getMessageKey().trim());
		apI18nL10NAddMessage.setCategoryName(apI18nL10NAddMessageDTO.getCategoryName().trim());
		List<ApI18nL10NLocaleMessageDTO> apI18nL10NLocaleMessageDTOList = apI18nL10NAddMessageDTO
				.getMsgValuesWithLocale();
		List<ApI18nL10NLocaleMessage> apI18nL10NLocaleMessageList = new ArrayList<>();
		// A null or empty locale list leaves an empty list on the result rather than null.
		if (apI18nL10NLocaleMessageDTOList != null && !apI18nL10NLocaleMessageDTOList.isEmpty()) {
			for (int i = 0; i < apI18nL10NLocaleMessageDTOList.size(); i++) {
				ApI18nL10NLocaleMessage apI18nL10NLocaleMessage = new ApI18nL10NLocaleMessage();
				// Because of trimming, " fr_FR " is stored as fr_FR and "  Hello " as Hello.
				apI18nL10NLocaleMessage.setLocaleCode(apI18nL10NLocaleMessageDTOList.get(i).getLocaleCode().trim());
				apI18nL10NLocaleMessage.setMessageValue(apI18nL10NLocaleMessageDTOList.get(i).getMessageValue().trim());
				apI18nL10NLocaleMessageList.add(apI18nL10NLocaleMessage);
			}
		}
		apI18nL10NAddMessage.setMsgValuesWithLocale(apI18nL10NLocaleMessageList);
		// The subcategory name is copied without trimming, unlike the other names.
		apI18nL10NAddMessage.setSubCategoryName(apI18nL10NAddMessageDTO.getSubCategoryName());
		return apI18nL10NAddMessage;
	}

	/**
	 * Method to convert EditMessageDTO object to EditMessage object
	 * 
	 * @param apI18nL10NEditMessageDTO DTO edit message object
	 * @return edit message object
	 */
	@Override
	public ApI18nL10NEditMessage convertToApI18nL10NEditMessage(ApI18nL10NEditMessageDTO apI18nL10NEditMessageDTO) throws ApI18nL10NInvalidDataException {
		if(apI18nL10NEditMessageDTO==null) {
			throw new ApI18nL10NInvalidDataException("Request can not be empty");
		}
		ApI18nL10NEditMessage apI18nL10NEditMessage = new ApI18nL10NEditMessage();
		// Unlike the add path, the key, locale codes, values and category names are copied as
		// sent, so surrounding spaces remain and null values do not throw here.
		apI18nL10NEditMessage.setMessageKey(apI18nL10NEditMessageDTO.getMessageKey());
		List<ApI18nL10NLocaleMessageDTO> apI18nL10NLocaleMessageDTOList = apI18nL10NEditMessageDTO
				.getMsgValuesWithLocale();
		List<ApI18nL10NLocaleMessage> apI18nL10NLocaleMessageList = new ArrayList<>();
		// Same rule as the add conversion: a null or empty list gives an empty list.
		if (apI18nL10NLocaleMessageDTOList != null && !apI18nL10NLocaleMessageDTOList.isEmpty()) {
			for (int i = 0; i < apI18nL10NLocaleMessageDTOList.size(); i++) {
				ApI18nL10NLocaleMessage apI18nL10NLocaleMessage = new ApI18nL10NLocaleMessage();
				apI18nL10NLocaleMessage.setLocaleCode(apI18nL10NLocaleMessageDTOList.get(i).getLocaleCode());
				apI18nL10NLocaleMessage.setMessageValue(apI18nL10NLocaleMessageDTOList.get(i).getMessageValue());
				apI18nL10NLocaleMessageList.add(apI18nL10NLocaleMessage);
			}
		}
		apI18nL10NEditMessage.setMsgValuesWithLocale(apI18nL10NLocaleMessageList);
		// Both the old and the new category and subcategory names are carried over unchanged, and
		// this method does not compare them.
		apI18nL10NEditMessage.setNewCategoryName(apI18nL10NEditMessageDTO.getNewCategoryName());
		apI18nL10NEditMessage.setNewSubCategoryName(apI18nL10NEditMessageDTO.getNewSubCategoryName());
		apI18nL10NEditMessage.setOldCategoryName(apI18nL10NEditMessageDTO.getOldCategoryName());
		apI18nL10NEditMessage.setOldSubCategoryName(apI18nL10NEditMessageDTO.getOldSubCategoryName());
		return apI18nL10NEditMessage;
	}

	/**
	 * Method to convert list of AddCatAndSubcatDTO object to AddCatAndSubcat object.
	 * 
	 * @param apI18nL10NAddCatAndSubcatDTOList AddCatAndSubcat DTO object
	 * @return add category sub category object
	 */
	@Override
	public List<ApI18nL10NAddCatAndSubcat> convertTopI18nL10NAddCatAndSubcatList(
			List<ApI18nL10NAddCatAndSubcatDTO> apI18nL10NAddCatAndSubcatDTOList) throws ApI18nL10NInvalidDataException {
		List<ApI18nL10NAddCatAndSubcat> apI18nL10NAddCatAndSubcatList = new ArrayList<>();
		// The input list must be non-null, and each element's category and subcategory lists must
		// be non-null for the loops below.
		for (int i = 0; i < apI18nL10NAddCatAndSubcatDTOList.size(); i++) {
			ApI18nL10NAddCatAndSubcat apI18nL10NAddCatAndSubcat = new ApI18nL10NAddCatAndSubcat();
			for(String category:apI18nL10NAddCatAndSubcatDTOList.get(i).getCategories()) {
				// A null name passes this check. A 101-character name throws, while a
				// 100-character one passes. The first name that is too long, in any element,
				// aborts the whole conversion, so no partial list is returned.
				if(category!=null && category.length()>100) {
					throw new ApI18nL10NInvalidDataException("Category name length should be maximum to 100 characters");
				}
			}
			for(String subCategory:apI18nL10NAddCatAndSubcatDTOList.get(i).getSubcategories()) {
				if(subCategory!=null && subCategory.length()>100) {
					throw new ApI18nL10NInvalidDataException("Sub category name length should be maximum to 100 characters");
				}
			}
			apI18nL10NAddCatAndSubcat.setCategories(apI18nL10NAddCatAndSubcatDTOList.get(i).getCategories());
			apI18nL10NAddCatAndSubcat.setSubcategories(apI18nL10NAddCatAndSubcatDTOList.get(i).getSubcategories());
			apI18nL10NAddCatAndSubcatList.add(apI18nL10NAddCatAndSubcat);
		}
		// Holds one result per DTO, in input order. An empty input list gives an empty result.
		return apI18nL10NAddCatAndSubcatList;
	}
}
