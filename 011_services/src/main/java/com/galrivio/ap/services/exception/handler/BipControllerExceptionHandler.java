/*
 * Turns exceptions thrown from Spring MVC controllers into HTTP error responses, mostly with an
 * ErrorDTO body. Framework exceptions arrive through the overridden ResponseEntityExceptionHandler
 * hooks, and application and library exceptions arrive through the @ExceptionHandler methods. Most
 * handlers log the failure, pick a status and a message text, and delegate to the private
 * handleException. That method localizes the text through the injected ILocalizedMessageConverter,
 * calls sendError on the servlet response and fills the DTO. Those handlers then wrap the DTO in a
 * ResponseEntity that carries the DTO's status, while handleApSettingsInvalidRequestException and
 * handleMaxSizeException build their responses without handleException.
 */
package com.galrivio.ap.services.exception.handler;

import com.fasterxml.jackson.core.JsonParseException;
import com.galrivio.ap.components.license.exception.FeatureDisabledException;
import com.galrivio.ap.components.license.exception.LicenseParameterValidationException;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginAccessDeniedException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginBadCredentialsException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginEntityExistsException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginEntityNotFoundException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidRequestException;
import com.galrivio.ap.components.webservice.rest.exception.model.ErrorDTO;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.services.exception.ApSettingsInvalidRequestException;
import com.galrivio.ap.services.exception.ConcurrentDownloadException;
import com.galrivio.ap.services.exception.MediaServerDownloadLogsException;
import com.galrivio.ap.services.exception.SearchExecuteEmptyResultException;
import com.galrivio.ap.services.loginmodule.controller.service.ILocalizedMessageConverter;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.errors.SMTPUnsupportedMediaTypeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URISyntaxException;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityExistsException;
import javax.persistence.EntityNotFoundException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;
import org.springframework.web.servlet.NoHandlerFoundException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Integer.MIN_VALUE is the highest precedence in Spring's ordering, so this advice is consulted
 * before other ordered advice beans that handle the same exception types. Extending
 * ResponseEntityExceptionHandler supplies the standard MVC exception dispatch whose protected
 * hooks are overridden below. It also supplies the inherited commons-logging field logger, which
 * several handlers use instead of LOG.
 */
@ControllerAdvice
@Order(Integer.MIN_VALUE)
public class BipControllerExceptionHandler extends ResponseEntityExceptionHandler {

	/**
	 * SLF4J logger used by handleException and by roughly half of the handlers; the others write
	 * through the inherited logger field.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(BipControllerExceptionHandler.class);

	/**
	 * When this pattern is logged with an exception as its only argument, SLF4J treats that
	 * trailing Throwable as the stack trace to print rather than as a value to substitute.
	 */
	private static final String ERROR_MESSAGE = "Exception caught by controller handler {0} ";

	/**
	 * Set by Spring field injection after construction; handleException dereferences it for every
	 * servlet request, so this advice only works as a container-managed bean.
	 */
	@Autowired
	private ILocalizedMessageConverter localizedMessageConverter;

	/**
	 * This method is used to handle validation errors of method arguments
	 */
	@Override
	protected ResponseEntity<Object> handleMethodArgumentNotValid(MethodArgumentNotValidException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Field errors are listed first, then object-level (global) errors, each as name, colon
		// and default message; a rejected field email with message must not be blank becomes
		// email: must not be blank.
		List<String> errors = new ArrayList<>();
		for (FieldError error : ex.getBindingResult().getFieldErrors()) {
			errors.add(error.getField() + ": " + error.getDefaultMessage());
		}
		for (ObjectError error : ex.getBindingResult().getGlobalErrors()) {
			errors.add(error.getObjectName() + ": " + error.getDefaultMessage());
		}

		// The generic DTO is built from the exception itself; the per-field lines are appended to
		// its errors list afterwards so both travel in the same body.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, ex.getLocalizedMessage(), "");
		errorDTO.getErrors().addAll(errors);
		// Unlike most handlers, this response goes through the base class's
		// handleExceptionInternal with the incoming headers, using the DTO's BAD_REQUEST status
		// rather than the status argument Spring passed in.
		return handleExceptionInternal(ex, errorDTO, headers, errorDTO.getStatus(), request);
	}

	/**
	 * This method is used to to handle the bind exception
	 */
	@Override
	protected ResponseEntity<Object> handleBindException(BindException ex, HttpHeaders headers, HttpStatus status,
			WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Same flattening as handleMethodArgumentNotValid: field errors first, then global errors,
		// each as name: default message.
		List<String> errors = new ArrayList<>();
		for (FieldError error : ex.getBindingResult().getFieldErrors()) {
			errors.add(error.getField() + ": " + error.getDefaultMessage());
		}
		for (ObjectError error : ex.getBindingResult().getGlobalErrors()) {
			errors.add(error.getObjectName() + ": " + error.getDefaultMessage());
		}
		// The exception's own message goes to the converter, and the joined binding lines are
		// added to the DTO's errors list only after handleException returns.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, ex.getLocalizedMessage(), "");
		errorDTO.getErrors().addAll(errors);
		return handleExceptionInternal(ex, errorDTO, headers, errorDTO.getStatus(), request);
	}

	/**
	 * This method is used to to handle the type mismatch
	 */
	@Override
	protected ResponseEntity<Object> handleTypeMismatch(TypeMismatchException ex, HttpHeaders headers, HttpStatus status,
			WebRequest request) {
		// Only the cause is logged, not the mismatch exception itself; when the exception has no
		// cause, the logged argument is null.
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex.getCause());
		}
		// Example: value abc for property id with required type Integer reads abc value for id
		// should be of type class java.lang.Integer, because a Class prints with the class prefix.
		String error = ex.getValue() + " value for " + ex.getPropertyName() + " should be of type "
				+ ex.getRequiredType();
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, error, "");
		// A fresh HttpHeaders is used, so the headers Spring prepared for this exception are not
		// carried into the response; the same holds for every handler below that builds its
		// ResponseEntity directly.
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the missing parts
	 */
	@Override
	protected ResponseEntity<Object> handleMissingServletRequestPart(MissingServletRequestPartException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Example: a multipart request lacking the part named file yields file part is missing.
		String error = ex.getRequestPartName() + " part is missing";

		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, error, "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the request parameter missing from the request
	 */
	@Override
	protected ResponseEntity<Object> handleMissingServletRequestParameter(MissingServletRequestParameterException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Example: a request without the required page parameter yields page parameter is missing.
		String error = ex.getParameterName() + " parameter is missing";
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, error, "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the Http Requests Missing in the request URL
	 */
	@Override
	protected ResponseEntity<Object> handleNoHandlerFoundException(NoHandlerFoundException ex, HttpHeaders headers,
			HttpStatus status, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// The text joins the HTTP method and the full request URL with a space, and the response
		// is 404.
		String error = "No handler found for " + ex.getHttpMethod() + " " + ex.getRequestURL();
		ErrorDTO errorDTO = handleException(ex, HttpStatus.NOT_FOUND, request, error, "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * Answers 405 when the request method does not match any mapping for the path.
	 */
	@Override
	protected ResponseEntity<Object> handleHttpRequestMethodNotSupported(HttpRequestMethodNotSupportedException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Example: a DELETE where GET and POST are supported gives DELETE method is not supported
		// for this request. Supported methods are GET POST, and the trailing space after the last
		// method is kept here. The methods appear in the iteration order of the supported set.
		StringBuilder builder = new StringBuilder();
		builder.append(ex.getMethod());
		builder.append(" method is not supported for this request. Supported methods are ");
		ex.getSupportedHttpMethods().forEach(t -> builder.append(t + " "));

		ErrorDTO errorDTO = handleException(ex, HttpStatus.METHOD_NOT_ALLOWED, request, builder.toString(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * Answers 415 when the request's Content-Type is not among the accepted media types.
	 */
	@Override
	protected ResponseEntity<Object> handleHttpMediaTypeNotSupported(HttpMediaTypeNotSupportedException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Example: text/plain sent where only application/json is accepted gives text/plain media
		// type is not supported. Supported media types are application/json once the final space
		// is cut below. If no types are listed, the cut removes the space after are instead,
		// because the builder always holds the fixed sentence.
		StringBuilder builder = new StringBuilder();
		builder.append(ex.getContentType());
		builder.append(" media type is not supported. Supported media types are ");
		ex.getSupportedMediaTypes().forEach(t -> builder.append(t + " "));

		// drop the trailing separator space
		ErrorDTO errorDTO = handleException(ex, HttpStatus.UNSUPPORTED_MEDIA_TYPE, request,
				builder.substring(0, builder.length() - 1), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the message not readable
	 */
	@Override
	protected ResponseEntity<Object> handleHttpMessageNotReadable(HttpMessageNotReadableException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// The message passed to the converter is one of two fixed texts. The JSON variant is
		// chosen only when a JsonParseException appears in the exception or anywhere in its cause
		// chain, which is what NestedRuntimeException.contains checks.
		String errorMsg = "Invalid Request";
		if (ex.contains(JsonParseException.class)) {
			errorMsg = "Invalid Request : JSON parse error";
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, errorMsg, "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the FeatureDisabledException
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { FeatureDisabledException.class })
	public ResponseEntity<ErrorDTO> handleFeatureDisabledException(FeatureDisabledException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Maps to 403 and forwards the exception's message arguments, so they reach the localized
		// message converter together with the message.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.FORBIDDEN, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the Media Server FileNotFoundException
	 */
	@ExceptionHandler(value = FileNotFoundException.class)
	protected ResponseEntity<ErrorDTO> handleFileNotFound(FileNotFoundException ex, WebRequest request) {
		// Uses the inherited commons-logging logger rather than LOG, and maps to 404 with the
		// exception text as the message.
		if (logger.isErrorEnabled()) {
			logger.error("FileNotFoundException thrown : ", ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.NOT_FOUND, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the Media Server EntityNotFoundException
	 */
	@ExceptionHandler(value = EntityNotFoundException.class)
	protected ResponseEntity<ErrorDTO> handleEntityNotFound(EntityNotFoundException ex, WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("EntityNotFoundException thrown : ", ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.NOT_FOUND, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the Access Denied Http response
	 */
	@ExceptionHandler(value = AccessDeniedException.class)
	protected ResponseEntity<ErrorDTO> handleAccessDeniedException(AccessDeniedException ex, WebRequest request) {
		// Spring Security's AccessDeniedException becomes 403 here, whereas the login module's
		// ApLoginAccessDeniedException further down maps to 401.
		if (logger.isErrorEnabled()) {
			logger.error("AccessDeniedException thrown : ", ex);
		}
		ErrorDTO errorDTO = handleException(ex, HttpStatus.FORBIDDEN, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(value = { ConnectException.class })
	public ResponseEntity<ErrorDTO> handleConnectionException(ConnectException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// A refused connection is reported as 503 with no message arguments.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.SERVICE_UNAVAILABLE, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle EntityExistsException
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { EntityExistsException.class })
	public ResponseEntity<ErrorDTO> handleEntityExistsException(EntityExistsException ex, WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("EntityExistsException thrown : ", ex);
		}
		// 409 for a persistence entity that already exists; ApLoginEntityExistsException gets the
		// same status.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.CONFLICT, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(value = { ApI18nL10NInvalidDataException.class })
	public ResponseEntity<ErrorDTO> handleEntityInvalidDataException(ApI18nL10NInvalidDataException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("ApI18nL10NInvalidDataException thrown : ", ex);
		}
		// Maps to 400 with the exception's localized message and no message arguments.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(value = { ValidationException.class })
	public ResponseEntity<ErrorDTO> handleMediaServerValidationException(ValidationException ex, WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("ValidationException thrown : ", ex);
		}
		// This is the only handler here that passes the exception's own subcategory to
		// handleException instead of an empty string. It also uses getMessage rather than
		// getLocalizedMessage, and both values, together with the message arguments, feed the
		// localized message converter; the status is 412.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request, ex.getMessage(),
				ex.getSubCategory(), ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	@ExceptionHandler(value = { MediaServerDownloadLogsException.class })
	public ResponseEntity<ErrorDTO> handleMediaServerDownloadLogsException(MediaServerDownloadLogsException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("MediaServerDownloadLogsException thrown : ", ex);
		}
		// Maps to 404, like the file and entity lookups above.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.NOT_FOUND, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the Exception for the Invalid License
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { LicenseValidationException.class })
	public ResponseEntity<ErrorDTO> handleLicenseValidationException(LicenseValidationException ex,
			WebRequest request) {
		// Logged at debug with only the message text and no stack trace, and without a level
		// guard; the response is 412 with message arguments.
		LOG.debug(ERROR_MESSAGE, ex.getLocalizedMessage());
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the DateTimeParseException
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { DateTimeParseException.class })
	public ResponseEntity<ErrorDTO> handleDateTimeParseException(DateTimeParseException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// 400 for text that could not be parsed as a date or time.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the IllegalArgumentException
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { IllegalArgumentException.class })
	public ResponseEntity<ErrorDTO> handleIllegalArgumentException(IllegalArgumentException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Maps to 412 rather than 400. Within this class it also receives subclasses that have no
		// handler of their own, such as NumberFormatException.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the UndoNotEnabledException
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { UndoNotEnabledException.class })
	public ResponseEntity<ErrorDTO> handleUndoNotEnabledException(UndoNotEnabledException ex, WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// Undo being unavailable is reported as 503, the same status as a refused connection.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.SERVICE_UNAVAILABLE, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the Invalid Attribute Value Exception
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = InvalidAttributeValueException.class)
	public ResponseEntity<ErrorDTO> handleInvalidAttributeValueException(InvalidAttributeValueException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("InvalidAttributeValueException thrown..", ex);
		}
		// The null check matters because an exception may carry no message, and contains would
		// throw on null.
		String localizedMessage = ex.getLocalizedMessage();
		ErrorDTO errorDTO;
		// A message containing INVALID_TIMEZONE adds request details, and the arguments shift: the
		// scheme fills the subcategory slot, and the server name and local port become the message
		// arguments. For an https request on port 8443, the converter receives https as the
		// subcategory and the server name and 8443 as its arguments.
		if (localizedMessage != null && localizedMessage.contains("INVALID_TIMEZONE")) {
			// The request is cast directly, so this branch requires a ServletWebRequest, whereas
			// handleException itself checks with instanceof.
			HttpServletRequest httpRequest = ((ServletWebRequest) request).getRequest();
			errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request, localizedMessage,
					httpRequest.getScheme(), httpRequest.getServerName(), httpRequest.getLocalPort());

		} else {
			// Any other message takes the usual path with an empty subcategory and no arguments;
			// both branches answer 412.
			errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request, localizedMessage, "");
		}
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the Media Server
	 * InvalidAttributeValueException
	 */
	@ExceptionHandler(value = ApLoginInvalidAttributeValueException.class)
	public ResponseEntity<ErrorDTO> handleApLoginInvalidAttributeValueException(
			ApLoginInvalidAttributeValueException ex, WebRequest request) {

		if (logger.isErrorEnabled()) {
			logger.error("InvalidAttributeValueException thrown : ", ex);
		}
		// 412 with message arguments, which the plain InvalidAttributeValueException handler
		// passes only in its time zone branch.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the InvalidAttributeValueException
	 */
	@ExceptionHandler(value = BipSMTPInvalidAttributeValueException.class)
	public ResponseEntity<ErrorDTO> handleBipSMTPInvalidAttributeValueException(
			BipSMTPInvalidAttributeValueException ex, WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("BipSMTPInvalidAttributeValueException thrown : ", ex);
		}
		// SMTP attribute errors map to 400 with message arguments, whereas the login module's
		// variant above maps to 412.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the Media Server Access Denied Http response
	 */
	@ExceptionHandler(value = ApLoginAccessDeniedException.class)
	protected ResponseEntity<ErrorDTO> handleApLoginAccessDeniedException(ApLoginAccessDeniedException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("AccessDeniedException thrown : ", ex);
		}
		// 401 for access denial in the login module, with message arguments.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.UNAUTHORIZED, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the Media Server Bad Credentials Http response
	 */
	@ExceptionHandler(value = ApLoginBadCredentialsException.class)
	protected ResponseEntity<ErrorDTO> handleApLoginBadCredentialsException(ApLoginBadCredentialsException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("AccessDeniedException thrown : ", ex);
		}
		// Bad credentials also map to 401, but without message arguments.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.UNAUTHORIZED, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the ConstraintViolationException
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { ConstraintViolationException.class })
	public ResponseEntity<ErrorDTO> handleConstraintViolationException(ConstraintViolationException ex,
			WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// 400 with the violation exception's message as the text and no message arguments.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the ApLoginInvalidRequestException
	 */
	@ExceptionHandler(value = ApLoginInvalidRequestException.class)
	public ResponseEntity<ErrorDTO> handleInvalidRequestException(ApLoginInvalidRequestException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("ApLoginInvalidRequestException thrown : ", ex);
		}
		// 422 Unprocessable Entity with message arguments.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.UNPROCESSABLE_ENTITY, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the EntityNotFoundException
	 */
	@ExceptionHandler(value = ApLoginEntityNotFoundException.class)
	protected ResponseEntity<ErrorDTO> handleApLoginEntityNotFoundException(ApLoginEntityNotFoundException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("ApLoginEntityNotFoundException thrown : ", ex);
		}
		// 404 with message arguments.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.NOT_FOUND, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the DataIntegrityViolationException
	 */
	@ExceptionHandler(value = ApLoginDataIntegrityViolationException.class)
	protected ResponseEntity<ErrorDTO> handleApLoginDataIntegrityViolationException(
			ApLoginDataIntegrityViolationException ex, WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("ApLoginDataIntegrityViolationException thrown : ", ex);
		}
		// Data integrity violations from the login module are reported as 404, not 409, with
		// message arguments.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.NOT_FOUND, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the EntityExistsException
	 */
	@ExceptionHandler(value = ApLoginEntityExistsException.class)
	protected ResponseEntity<ErrorDTO> handleApLoginEntityExistsException(ApLoginEntityExistsException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("ApLoginEntityExistsException thrown : ", ex);
		}
		// 409 with message arguments, matching the persistence EntityExistsException handler.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.CONFLICT, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the
	 * SMTPUnsupportedMediaTypeException
	 */
	@ExceptionHandler(value = SMTPUnsupportedMediaTypeException.class)
	public ResponseEntity<ErrorDTO> handleSMTPUnsupportedMediaTypeException(SMTPUnsupportedMediaTypeException ex,
			WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("SMTPUnsupportedMediaTypeException thrown : ", ex);
		}
		// 415, the same status as Spring's media type hook above, but using the exception's own
		// text.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.UNSUPPORTED_MEDIA_TYPE, request, ex.getLocalizedMessage(),
				"");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handles malformed URI syntax
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { URISyntaxException.class })
	protected ResponseEntity<ErrorDTO> handleIncorrectURL(URISyntaxException ex, WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("URISyntaxException thrown : ", ex);
		}
		// A malformed URI is treated as a client error, 400, with the parser's message.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to to handle the InvalidAttributeValueException
	 */
	@ExceptionHandler(value = BipSmsInvalidAttributeValueException.class)
	public ResponseEntity<ErrorDTO> handleBipSMSInvalidAttributeValueException(
			BipSmsInvalidAttributeValueException ex, WebRequest request) {
		if (logger.isErrorEnabled()) {
			logger.error("BipSMSInvalidAttributeValueException thrown : ", ex);
		}
		// 400 with message arguments, as for the SMTP variant.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.BAD_REQUEST, request, ex.getLocalizedMessage(), "",
				ex.getMessageArgs());
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle exception
	 * 
	 * @param ex
	 * @param status
	 * @param webRequest
	 * @param message
	 * @param subcategory
	 * @return
	 */
	private ErrorDTO handleException(Exception ex, HttpStatus status, WebRequest webRequest, String message,
			String subcategory, Object... messageArgs) {
		// The DTO is created from the exception first, so one exists even when the request is not
		// a servlet request and the block below is skipped.
		ErrorDTO errorDTO = new ErrorDTO(status, ex.getLocalizedMessage(), ex.getMessage());
		// Localization, the URL and sendError apply only to servlet requests; for other WebRequest
		// types, the DTO returns with just status, message and error set below.
		if (webRequest instanceof ServletWebRequest) {
			// The message is trimmed before the lookup, while subcategory and messageArgs pass
			// through unchanged; messageArgs is an empty array when a caller supplies none.
			String localizedMessage = localizedMessageConverter.getLocalizedMessage(webRequest, message.trim(),
					subcategory, messageArgs);
			ServletWebRequest servletRequest = (ServletWebRequest) webRequest;
			HttpServletRequest request = servletRequest.getNativeRequest(HttpServletRequest.class);
			HttpServletResponse httpResponse = servletRequest.getNativeResponse(HttpServletResponse.class);
			// Per the Servlet API, getRequestURL gives the scheme, host, port and path but not the
			// query string.
			errorDTO.setUrl(request.getRequestURL().toString());
			try {
				// Per the Servlet API, sendError commits the response with the status code and the
				// localized text, and the caller still returns its ResponseEntity afterwards. An
				// IOException here is logged at debug only, so the DTO is still produced.
				httpResponse.sendError(status.value(), localizedMessage.trim());
			} catch (IOException e) {
				LOG.debug(e.getMessage(), e);
			}
		}
		// The DTO's message is the caller's untranslated text, not the localized one sent to
		// sendError, and error holds the raw exception message.
		errorDTO.setStatus(status);
		errorDTO.setMessage(message);
		errorDTO.setError(ex.getMessage());
		return errorDTO;
	}

	/**
	 * Bypasses handleException, so there is no localization and sendError gets only the 412 code.
	 * Spring resolves the servlet request and response parameters directly, and an IOException
	 * from sendError propagates out of the handler instead of being caught.
	 */
	@ExceptionHandler(ApSettingsInvalidRequestException.class)
	public ResponseEntity<ErrorDTO> handleApSettingsInvalidRequestException(Exception e, HttpServletRequest request,
			HttpServletResponse headerResponse) throws IOException {
		// Built with the default constructor, so only url, status and message are filled; the
		// errors list and error field are left as that constructor sets them.
		ErrorDTO response = new ErrorDTO();
		response.setUrl(request.getRequestURL().toString());
		response.setStatus(HttpStatus.PRECONDITION_FAILED);
		response.setMessage(e.getLocalizedMessage());
		headerResponse.sendError(HttpStatus.PRECONDITION_FAILED.value());
		logger.error("{}", e);
		// Returned without extra headers, with 412 set directly rather than read back from the
		// DTO.
		return new ResponseEntity<ErrorDTO>(response, HttpStatus.PRECONDITION_FAILED);
	}

	/**
	 * This method handles Exception for Concurrent Downloads
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { ConcurrentDownloadException.class })
	public ResponseEntity<ErrorDTO> handleConcurrentDownloadException(ConcurrentDownloadException ex,
			WebRequest request) {
		if (LOG.isErrorEnabled()) {
			// The exception's toString is appended to the pattern and the exception is also passed
			// as the throwable, so its text appears in both the message and the stack trace.
			LOG.error(ERROR_MESSAGE + ex, ex);
		}
		// 429 Too Many Requests when a download overlaps another one.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.TOO_MANY_REQUESTS, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method is used to handle the Exception for the Invalid L&L Parameters
	 * 
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { LicenseParameterValidationException.class })
	public ResponseEntity<ErrorDTO> handleLicenseParameterValidationException(LicenseParameterValidationException ex,
			WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// 412 without message arguments, unlike LicenseValidationException, which forwards them.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.PRECONDITION_FAILED, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/*
	 * This method is used to handle the empty result of Search Execute
	 * response
	 */
	@ExceptionHandler(value = SearchExecuteEmptyResultException.class)
	public ResponseEntity<ErrorDTO> handleSearchExecuteEmptyResultException(SearchExecuteEmptyResultException ex,
			WebRequest request) {
		if (LOG.isErrorEnabled()) {
			LOG.error(ERROR_MESSAGE, ex);
		}
		// An empty search result is answered with 200 OK and the ErrorDTO as the body, and
		// handleException still calls sendError with 200 and the localized text.
		ErrorDTO errorDTO = handleException(ex, HttpStatus.OK, request, ex.getLocalizedMessage(), "");
		return new ResponseEntity(errorDTO, new HttpHeaders(), errorDTO.getStatus());
	}

	/**
	 * This method handles Exception for file size exceeding the limit 
	 * 
	 * @param exception : file size exceeding limit
	 * @param request
	 * @return
	 */
	@ExceptionHandler(value = { MaxUploadSizeExceededException.class })
	public ResponseEntity<ResponseDTO> handleMaxSizeException(MaxUploadSizeExceededException exception,
			WebRequest request) {
		// Neither logs nor uses handleException, so there is no localization and no sendError
		// call. The 413 status and the fixed English text go to ResponseDTO.send, whose
		// ResponseEntity is returned as is.
		return new ResponseDTO().send(HttpStatus.PAYLOAD_TOO_LARGE, "File size exceeds the limit!");

	}

}
