package com.galrivio.ap.services.i18nl10n.controller;

import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddCatAndSubcatDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddLocaleDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NDeleteMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NEditMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NExportMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NI18nl10nResponseDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveMessageResponseDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveMessagesDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveMessagesResponseDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * Interface to define API end points for internationalization and localization.
 *
 */
public interface IApI18nL10NSickI18NController {

	/**
	 * Method to add locale for the application.
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param apI18nL10NAddLocale Add locale request containing locale information
	 * @param errors default validation errors
	 * @return i18n l10n response for adding locale
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input.
	 */
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> addLocale(@RequestHeader("Authorization") String apAuthenticationClientToken,
			@Valid @RequestBody ApI18nL10NAddLocaleDTO apI18nL10NAddLocale, Errors errors)
			throws ApI18nL10NInvalidDataException;

	/**
	 * Method to delete locale for the application.
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param locale Locale to be deleted
	 * @param errors default validation errors
	 * @return i18n l10n response for deleting locale
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input.
	 */
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> deleteLocale(@RequestHeader("Authorization") String apAuthenticationClientToken,
			@Valid @RequestBody String locale, Errors errors)
			throws ApI18nL10NInvalidDataException;

	/**
	 * Method to add categories and subcategories.
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param apI18nL10NAddCatAndSubcatDTOList Category and sub category list containing category and list of sub categories within category
	 * @param errors default validation errors
	 * @return i18n l10n response for adding categories and sub categories
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input.
	 */
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> addMsgCategoriesAndSubcategories(
			@RequestHeader("Authorization") String apAuthenticationClientToken,
			@RequestBody List<ApI18nL10NAddCatAndSubcatDTO> apI18nL10NAddCatAndSubcatDTOList,
			Errors errors)
					throws ApI18nL10NInvalidDataException;

	/**
	 * Method to add messages and associate it with category and sub category.
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param apI18nL10NAddMessageDTO Category sub category and message information for given locale
	 * @param errors default spring validation errors
	 * @return i18n l10n response for adding messages
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input
	 */
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> addMessage(@RequestHeader("Authorization") String apAuthenticationClientToken,
			@Valid @RequestBody ApI18nL10NAddMessageDTO apI18nL10NAddMessageDTO, Errors errors)
			throws ApI18nL10NInvalidDataException;

	/**
	 * Method to edit messages for given key. 
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param apI18nL10nEditMessageDTO Edit message request data containing message key and message values with locale
	 * @param errors default spring validation errors
	 * @return i18n l10n response for edit messages
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input
	 */
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> editMessage(@RequestHeader("Authorization") String apAuthenticationClientToken,
			@Valid @RequestBody ApI18nL10NEditMessageDTO apI18nL10nEditMessageDTO, Errors errors)
					throws ApI18nL10NInvalidDataException;

	/**
	 * Method to delete message given category sub category and message key. 
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param apI18nL10nDeleteMessageDTO Delete message request data containing category sub category and message key
	 * @param errors default spring validation errors
	 * @return i18n l10n response for delete messages
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input
	 */
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> deleteMessage(@RequestHeader("Authorization") String apAuthenticationClientToken,
			@Valid @RequestBody ApI18nL10NDeleteMessageDTO apI18nL10nDeleteMessageDTO, Errors errors)
					throws ApI18nL10NInvalidDataException;

	/**
	 * Method to retrieve messages for given locale and key.
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param retrieveMessageDTO Retrieve message request data containing locale and message key
	 * @param errors default spring validation errors
	 * @return message values for given locale and key
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input
	 */
	public ResponseEntity<ApI18nL10NRetrieveMessageResponseDTO> retrieveMessage(@RequestHeader("Authorization") String apAuthenticationClientToken,
			ApI18nL10NRetrieveMessageDTO retrieveMessageDTO, Errors errors)
					throws ApI18nL10NInvalidDataException;


	/**
	 * Method to retrieve messages for given category sub category and locale.
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param retrieveMessagesDTO Retrieve messages request data containing list of locale, category name, and sub category name
	 * @param errors default spring validation errors
	 * @return list of message values for given category sub category and locale
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input.
	 */
	public ResponseEntity<ApI18nL10NRetrieveMessagesResponseDTO> retrieveMessages(@RequestHeader("Authorization") String apAuthenticationClientToken,
			ApI18nL10NRetrieveMessagesDTO retrieveMessagesDTO, Errors errors)
					throws ApI18nL10NInvalidDataException;

	/**
	 * Method to export messages.
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param apI18nL10nExportMessageDTO export message request data
	 * @param errors default spring validation errors
	 * @param response http servlet response for downloading csv file
	 * @return i18n l10n response when export messages fails
	 * @throws ApI18nL10NInvalidDataException Exception thrown if request fails due to invalid input
	 * @throws IOException exception thrown when file operations are not performed properly.
	 */
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> exportMessage(@RequestHeader("Authorization") String apAuthenticationClientToken,
			@RequestBody ApI18nL10NExportMessageDTO apI18nL10nExportMessageDTO, Errors errors,
			HttpServletResponse response)
					throws ApI18nL10NInvalidDataException, IOException;

	/**
	 * Method to import messages from given file.
	 * 
	 * @param apAuthenticationClientToken Authorization token containing user name and password separated by colon
	 * @param multipartFile File for import
	 * @return i18n l10n response for import messages
	 */
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> importMessage(@RequestHeader("Authorization") String apAuthenticationClientToken,
			@RequestParam MultipartFile multipartFile);
}
