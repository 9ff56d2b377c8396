/*
 * Turns exceptions thrown from controllers into HTTP error responses, choosing the status by
 * exception type: 404 for not-found and file manager failures, 409 for duplicates, 412 for
 * validation, search and service errors, and 202 for bridge update failures. Most handlers log the
 * exception at error level first. Several handlers pass the exception's localized message as a key
 * to getLocalizeMessage. That method resolves text through the injected localized messages
 * service, using the request's "locale" parameter, and returns the key unchanged when the lookup
 * throws.
 */
package com.galrivio.ilcore.controller.error;

import com.galrivio.ap.components.filemanager.error.FileManagerException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.components.webservice.rest.exception.model.ErrorDTO;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.il.commons.exception.BridgeUpdateFailureException;
import com.galrivio.il.commons.exception.MWCServiceException;
import com.galrivio.il.commons.exception.MWCServiceValidationException;
import com.galrivio.il.commons.exception.SearchParamException;
import com.galrivio.il.commons.exception.SystemGroupAlreadyExistException;
import com.galrivio.il.commons.exception.SystemGroupDoesNotContainSystemException;
import com.galrivio.il.commons.exception.SystemGroupNotExistException;
import com.galrivio.ilcore.service.ILocalizedMessagesService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

@ControllerAdvice
public class ErrorControllerHandler {
	private static final Logger LOGGER = LoggerFactory.getLogger(ErrorControllerHandler.class);

	/**
	 * Used only by getLocalizeMessage, so every localized reply depends on this bean being
	 * injected.
	 */
	@Autowired
	private ILocalizedMessagesService localizedMessagesService;

	/**
	 * The parameter is declared as ValidationException, so both listed exception types are
	 * expected to be assignable to it; the body reuses the exception's own texts without any
	 * lookup.
	 */
	@ExceptionHandler({SystemGroupDoesNotContainSystemException.class , MediaServerNotFoundException.class}  )
	public ResponseEntity<ErrorDTO> handleNotFound(final ValidationException exception) {

		// The guard skips the String.format call when error logging is disabled.
		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(String.format("Entity not found exception: '%s'.", exception.getMessage()), exception);
		}

		return new ResponseEntity<>(
				new ErrorDTO(HttpStatus.NOT_FOUND, exception.getLocalizedMessage(), exception.getMessage()),
				HttpStatus.NOT_FOUND);
	}

	/**
	 * Maps SystemGroupNotExistException to 404 with the exception's own localized and raw
	 * messages, the same shape as the handler above.
	 */
	@ExceptionHandler(SystemGroupNotExistException.class)
	public ResponseEntity<ErrorDTO> handleNotFound(final SystemGroupNotExistException exception) {

		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(String.format("Entity not found exception: '%s'.", exception.getMessage()), exception);
		}

		return new ResponseEntity<>(
				new ErrorDTO(HttpStatus.NOT_FOUND, exception.getLocalizedMessage(), exception.getMessage()),
				HttpStatus.NOT_FOUND);
	}

	/**
	 * Maps an already-existing system group to 409 Conflict rather than 404.
	 */
	@ExceptionHandler(SystemGroupAlreadyExistException.class)
	public ResponseEntity<ErrorDTO> handleAlreadyExist(final SystemGroupAlreadyExistException exception) {

		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(String.format("Entity not found exception: '%s'.", exception.getMessage()), exception);
		}

		return new ResponseEntity<>(
				new ErrorDTO(HttpStatus.CONFLICT, exception.getLocalizedMessage(), exception.getMessage()),
				HttpStatus.CONFLICT);
	}

	/**
	 * Gives 412. It localizes only when the exception carries a sub-category; otherwise, or when
	 * localization fails here, it falls back to the exception's own texts.
	 */
	@ExceptionHandler(MWCServiceValidationException.class)
	public ResponseEntity<ErrorDTO> handleValidation(final MWCServiceValidationException exception,
			WebRequest webRequest) {

		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(String.format("Validation exception: '%s'.", exception.getMessage()), exception);
		}

		// StringUtils.isEmpty is true for both null and "", so either skips the lookup entirely.
		if (!StringUtils.isEmpty(exception.getSubCategory())) {
			try {
				// getLocalizeMessage already swallows service failures, so this catch mainly
				// covers a null result: trim() then throws, and control drops to the plain
				// response below.
				String localizedMessage = getLocalizeMessage(exception.getLocalizedMessage(), webRequest,
						exception.getSubCategory(), exception.getMessageArgs());
				// The first text is trimmed and the second is not. For " Bad value " the two
				// fields would be "Bad value" and " Bad value ".
				return new ResponseEntity<>(
						new ErrorDTO(HttpStatus.PRECONDITION_FAILED, localizedMessage.trim(), localizedMessage),
						HttpStatus.PRECONDITION_FAILED);
			} catch (Exception e) {
				LOGGER.debug(e.getMessage(), e);
			}
		}
		return new ResponseEntity<>(
				new ErrorDTO(HttpStatus.PRECONDITION_FAILED, exception.getLocalizedMessage(), exception.getMessage()),
				HttpStatus.PRECONDITION_FAILED);
	}

	@ExceptionHandler(SearchParamException.class)
	@ResponseStatus(HttpStatus.PRECONDITION_FAILED)
	@ResponseBody
	public SearchErrorDTO handleSearchParamException(SearchParamException e, WebRequest webRequest) {
		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(String.format("SearchParam Exception: '%s'.", e.getMessage()), e);
		}
		SearchErrorDTO error = new SearchErrorDTO();
		error.setParam("wrongParam");
		String localizedMessage;
		// No try here, because getLocalizeMessage returns the key itself if the "search"
		// sub-category lookup throws.
		localizedMessage = getLocalizeMessage(e.getLocalizedMessage(), webRequest, "search", e.getMessageArgs());
		error.setMessage(localizedMessage);

		return error;
	}

	/**
	 * Unlike the validation handler, this one always localizes, under the fixed "msc-parameters"
	 * sub-category, and adds the request URI to the body.
	 */
	@ExceptionHandler(MWCServiceException.class)
	@ResponseStatus(HttpStatus.PRECONDITION_FAILED)
	@ResponseBody
	public ErrorDTO handleMWCServiceException(MWCServiceException e, WebRequest webRequest) {
		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(String.format("MWCService Exception: '%s'.", e.getMessage()), e);
		}
		ErrorDTO error = new ErrorDTO(HttpStatus.PRECONDITION_FAILED,
				getLocalizeMessage(e.getLocalizedMessage(), webRequest, "msc-parameters", e.getMessageArgs()),
				e.getMessage());
		// The cast assumes the request is a servlet request; a non-servlet WebRequest would throw
		// ClassCastException here.
		error.setUrl(((ServletWebRequest) webRequest).getRequest().getRequestURI().toString());

		return error;
	}

	/**
	 * The locale defaults to en_US and is replaced only by a non-empty "locale" query parameter.
	 * For example, ?locale=de_DE gives de_DE, while ?locale= or no parameter gives en_US. If the
	 * lookup throws, the key is returned, so callers get either the resolved text or the raw key.
	 */
	private String getLocalizeMessage(String key, WebRequest webRequest, String sub_category, Object... messageArgs) {
		String localizedMessage = "";
		String locale = "en_US";
		if (!StringUtils.isEmpty(webRequest.getParameter("locale"))) {
			locale = webRequest.getParameter("locale");
		}
		try {
			localizedMessage = localizedMessagesService.getLocalizedMessage(key, sub_category, locale, messageArgs);
		} catch (Exception ex) {
			// Only the exception message is logged, at debug level, so failed lookups are silent
			// at normal log levels.
			LOGGER.debug(ex.getLocalizedMessage());
			localizedMessage = key;
		}
		return localizedMessage;
	}

	/**
	 * Reports the failure with 202 Accepted rather than an error status. The localized text is
	 * built with the same "msc-parameters" sub-category as the service exception handler.
	 */
	@ExceptionHandler(BridgeUpdateFailureException.class)
	public ResponseEntity<ResponseDTO> handleBridgeUpdateFailureException(BridgeUpdateFailureException e,
			WebRequest webRequest) {
		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(String.format("BridgeUpdateFailure Exception: '%s'.", e.getMessage()), e);
		}
		return new ResponseDTO().send(HttpStatus.ACCEPTED,
				getLocalizeMessage(e.getLocalizedMessage(), webRequest, "msc-parameters", e.getMessageArgs()));

	}

	/**
	 * Unlike the other handlers, this one does not log. It uses getMessage() as the lookup key and
	 * passes no message arguments, so the service receives an empty varargs array under
	 * "bip-services".
	 */
	@ExceptionHandler(FileManagerException.class)
	public ResponseEntity<ResponseDTO> handleFileManagerException(FileManagerException e, WebRequest webRequest) {
		return new ResponseDTO().send(HttpStatus.NOT_FOUND,
				getLocalizeMessage(e.getMessage(), webRequest, "bip-services"));
	}

}
