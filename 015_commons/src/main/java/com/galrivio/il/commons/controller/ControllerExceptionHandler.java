/*
 * Turns exceptions thrown by the application's controllers into HTTP error responses with an
 * ErrorDTO body. Each handler logs the exception message at error level and the stack trace at
 * debug level, then maps its exception type to one status: 412 for parameter, argument, export and
 * saved-query failures; 404 for missing resources and empty search results; 409 for duplicates;
 * 400 for date and JSON problems; 405 for unsupported methods; and 503 for connection, search,
 * undo and other base runtime failures. Most handlers delegate to the shared handleException,
 * which fills the DTO and the request URL. The unreadable-message handler builds its DTO itself.
 */
package com.galrivio.il.commons.controller;

import com.galrivio.ap.components.webservice.rest.exception.model.ErrorDTO;
import com.galrivio.ap.global.exception.BaseRuntimeException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.il.commons.exception.ExportException;
import com.galrivio.il.commons.exception.InvalidJsonFileException;
import com.galrivio.il.commons.exception.SavedQueryException;
import com.galrivio.il.commons.exception.SearchExecuteEmptyResultException;
import com.galrivio.il.commons.exception.SearchExecuteException;

import java.io.IOException;
import java.time.format.DateTimeParseException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

/**
 * Highest precedence makes Spring consult this advice before any other advice for the same
 * exception types. Within this class, Spring picks the handler whose declared type is nearest to
 * the thrown exception in its class hierarchy.
 */
@ControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ControllerExceptionHandler {
	private static final Logger LOG = LoggerFactory.getLogger(ControllerExceptionHandler.class);
	/**
	 * SLF4J placeholder that every handler fills with the exception message.
	 */
	private static final String ERROR_MESSAGE = "Exception caught by controller handler: {}";

	@ExceptionHandler(ParameterValidationException.class)
	public ResponseEntity<ErrorDTO> handleParameterValidationException(final ParameterValidationException ex, WebRequest request) {
		// The stack trace goes to debug level, so the normal error log holds only the one-line
		// message.
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}

		// The response status is read back from the DTO, which handleException has set to the
		// status passed here, so the body and the HTTP response report the same code.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(ResourceNotFoundException.class)
	public ResponseEntity<ErrorDTO> handleResourceNotFoundException(ResourceNotFoundException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}

		ErrorDTO errorDTO = handleException(ex, HttpStatus.NOT_FOUND, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(ResourceAlreadyExistException.class)
	public ResponseEntity<ErrorDTO> handleResourceAlreadyExistException(final ResourceAlreadyExistException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}

		// A resource that already exists is answered with 409 Conflict.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.CONFLICT, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * ZonedDateTime.parse in BaseController's parseStartTimeToUTC and parseEndTimeToUTC throws
	 * this when a time string breaks the strict pattern, such as a month of 13. Such input
	 * therefore reaches the client as 400 instead of a server error.
	 */
	@ExceptionHandler(DateTimeParseException.class)
	public ResponseEntity<ErrorDTO> handleDateTimeParseException(final DateTimeParseException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}

		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * IllegalArgumentException is a JDK type, so this handler also catches any thrown by libraries
	 * the controllers call, not only this project's own checks, and answers all of them with 412.
	 */
	@ExceptionHandler(IllegalArgumentException.class)
	public ResponseEntity<ErrorDTO> handleIllegalArgumentException(
			final IllegalArgumentException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(ConnectionFailureException.class)
	public ResponseEntity<ErrorDTO> handleIConnectionFailureException(final ConnectionFailureException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.SERVICE_UNAVAILABLE, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * An empty search result is reported as 404, the same as a missing resource.
	 */
	@ExceptionHandler(SearchExecuteEmptyResultException.class)
	public ResponseEntity<ErrorDTO> handleSearchExecuteEmptyResultException(final SearchExecuteEmptyResultException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.NOT_FOUND, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(ExportException.class)
	public ResponseEntity<ErrorDTO> handleExportException(final ExportException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(SearchExecuteException.class)
	public ResponseEntity<ErrorDTO> handleSearchExecuteException(final SearchExecuteException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.SERVICE_UNAVAILABLE, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}
	
	@ExceptionHandler(SavedQueryException.class)
	public ResponseEntity<ErrorDTO> handleSavedQueryException(final SavedQueryException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * Catches BaseRuntimeException and any subclass that has no more specific handler in this
	 * class, defaulting them to 503.
	 */
	@ExceptionHandler(BaseRuntimeException.class)
	public ResponseEntity<ErrorDTO> handleBaseRuntimeException(final BaseRuntimeException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.SERVICE_UNAVAILABLE, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * The DTO's message takes the localized message and its error takes the raw message. For
	 * exceptions that don't override getLocalizedMessage, both hold the same text.
	 */
	private static ErrorDTO handleException(Exception ex, HttpStatus status, WebRequest webRequest, Object... messageArgs) {
		ErrorDTO errorDTO = new ErrorDTO(status, ex.getLocalizedMessage(), ex.getMessage());
		String message = ex.getLocalizedMessage();

		// Only servlet requests carry a URL and a native response. For any other WebRequest, the
		// DTO is returned without a URL and nothing is sent.
		if (webRequest instanceof ServletWebRequest) {
			ServletWebRequest servletRequest = (ServletWebRequest) webRequest;
			HttpServletRequest request = servletRequest.getNativeRequest(HttpServletRequest.class);
			HttpServletResponse httpResponse = servletRequest.getNativeResponse(HttpServletResponse.class);
			// trim() below needs a non-null message
			String localizedMessage = message != null ? message : "";

			errorDTO.setUrl(request.getRequestURL().toString());

			try {
				// sendError hands the status and the trimmed message to the servlet container. An
				// IOException there is only logged at debug level, so the DTO is still returned to
				// Spring.
				httpResponse.sendError(status.value(), localizedMessage.trim());
			} catch (IOException e) {
				LOG.debug(e.getMessage(), e);
			}
		}
		// These setters write the same status, message and error the constructor received, so the
		// DTO holds them whichever branch ran.
		errorDTO.setStatus(status);
		errorDTO.setMessage(message);
		errorDTO.setError(ex.getMessage());

		return errorDTO;
	}

	@ExceptionHandler(InvalidJsonFileException.class)
	public ResponseEntity<ErrorDTO> handleInvalidJsonFileException(final InvalidJsonFileException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}

		// A rejected JSON file is treated as bad client input, giving 400.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(org.springframework.http.converter.HttpMessageNotReadableException.class)
	public ResponseEntity<ErrorDTO> handleHttpMessageNotReadableException(final HttpMessageNotReadableException ex, WebRequest webRequest) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}

		// getMostSpecificCause returns the deepest cause, or the exception itself when it has
		// none. The message therefore shows the underlying parser error rather than Spring's
		// wrapper text.
		ErrorDTO errorDTO =
				new ErrorDTO(HttpStatus.BAD_REQUEST, "Invalid Request: " + ex.getMostSpecificCause().getMessage(), HttpStatus.BAD_REQUEST.name());
		// Unlike handleException, this path only records the URL and never calls sendError on the
		// response.
		if (webRequest instanceof ServletWebRequest) {
			ServletWebRequest servletRequest = (ServletWebRequest) webRequest;
			HttpServletRequest request = servletRequest.getNativeRequest(HttpServletRequest.class);
			errorDTO.setUrl(request.getRequestURL().toString());
		}
		// This replaces the error value given to the constructor, the constant name BAD_REQUEST,
		// with the reason phrase "Bad Request".
		errorDTO.setError(HttpStatus.BAD_REQUEST.getReasonPhrase());
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}
	
	@ExceptionHandler(UndoNotEnabledException.class)
	public ResponseEntity<ErrorDTO> handleUndoNotEnabledException(final UndoNotEnabledException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.SERVICE_UNAVAILABLE, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}
	
	/**
	 * Spring raises this when a mapped path is called with an HTTP method it does not accept; it
	 * is answered with 405.
	 */
	@ExceptionHandler(HttpRequestMethodNotSupportedException.class)
	public ResponseEntity<ErrorDTO> handleMethodNotAllowedException(final HttpRequestMethodNotSupportedException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.METHOD_NOT_ALLOWED, request);
		return new ResponseEntity<> (errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}
}
