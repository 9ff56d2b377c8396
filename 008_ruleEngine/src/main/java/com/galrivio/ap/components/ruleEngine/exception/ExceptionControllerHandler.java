/*
 * Turns the rule-engine exceptions thrown by controllers into error bodies with a matching HTTP
 * status. Each handler fills one ErrorResponse the same way. The exception's msgArg goes with the
 * request to the injected message converter to produce the message text, and objArg becomes param.
 * The status code and its enum name are set, and the request URI is added when the request is
 * servlet-backed. Validation and processor failures give 412, not-found gives 404, already-exists
 * gives 409 and invalid user gives 403.
 */
package com.galrivio.ap.components.ruleEngine.exception;

import com.galrivio.ap.components.ruleEngine.converter.message.IRuleLocalizedMessageConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Applies to exceptions from all controllers. Highest precedence lets these handlers win over
 * other advice beans that match the same exception, while the superclass still handles standard
 * Spring MVC exceptions.
 */
@ControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ExceptionControllerHandler extends ResponseEntityExceptionHandler {

	/**
	 * Shared by every handler; it receives the WebRequest together with msgArg, so the message
	 * text is resolved per request.
	 */
	@Autowired
	IRuleLocalizedMessageConverter messageConverter;

	@ResponseStatus(HttpStatus.PRECONDITION_FAILED)
	@ExceptionHandler(RuleEngineParameterValidationException.class)
	protected ResponseEntity<ErrorResponse> handleParameterValidationException(RuleEngineParameterValidationException ex,
			final WebRequest request) {
		ErrorResponse errorDTO = new ErrorResponse();
		errorDTO.setMessage(messageConverter.getLocalizedMessage(request, ex.getMsgArg()));
		// objArg may be null, for example when the exception was built with a single-argument
		// constructor, so param can be empty.
		errorDTO.setParam(ex.getObjArg());
		errorDTO.setStatus(HttpStatus.PRECONDITION_FAILED.value());
		// The body carries both forms of the status, e.g. 412 and "PRECONDITION_FAILED", and they
		// must stay in step with the ResponseEntity status returned below.
		errorDTO.setError(HttpStatus.PRECONDITION_FAILED.name());
		// Add the request info to the error DTO
		if (request instanceof ServletWebRequest servletWebRequest) {
			errorDTO.setUrl(String.valueOf(servletWebRequest.getRequest().getRequestURI()));
		}
		return new ResponseEntity<>(errorDTO, HttpStatus.PRECONDITION_FAILED);
	}

	@ResponseStatus(HttpStatus.NOT_FOUND)
	@ExceptionHandler(RuleNotFoundException.class)
	protected ResponseEntity<ErrorResponse> handleRuleNotFoundException(RuleNotFoundException ex,
			final WebRequest request) {
		ErrorResponse errorDTO = new ErrorResponse();
		errorDTO.setMessage(messageConverter.getLocalizedMessage(request, ex.getMsgArg()));
		// For new RuleNotFoundException("key") this yields param null, status 404 and error
		// "NOT_FOUND".
		errorDTO.setParam(ex.getObjArg());
		errorDTO.setStatus(HttpStatus.NOT_FOUND.value());
		errorDTO.setError(HttpStatus.NOT_FOUND.name());
		// Add the request info to the error DTO
		if (request instanceof ServletWebRequest servletWebRequest) {
			errorDTO.setUrl(String.valueOf(servletWebRequest.getRequest().getRequestURI()));
		}
		return new ResponseEntity<>(errorDTO, HttpStatus.NOT_FOUND);
	}

	/**
	 * Shares 412 with parameter validation, so clients can tell the two apart only by message and
	 * param.
	 */
	@ResponseStatus(HttpStatus.PRECONDITION_FAILED)
	@ExceptionHandler(RuleProcessorException.class)
	protected ResponseEntity<ErrorResponse> handleRuleProcessorException(RuleProcessorException ex,
			final WebRequest request) {
		ErrorResponse errorDTO = new ErrorResponse();
		errorDTO.setMessage(messageConverter.getLocalizedMessage(request, ex.getMsgArg()));
		errorDTO.setParam(ex.getObjArg());
		errorDTO.setStatus(HttpStatus.PRECONDITION_FAILED.value());
		errorDTO.setError(HttpStatus.PRECONDITION_FAILED.name());
		// Add the request info to the error DTO
		if (request instanceof ServletWebRequest servletWebRequest) {
			errorDTO.setUrl(String.valueOf(servletWebRequest.getRequest().getRequestURI()));
		}
		return new ResponseEntity<>(errorDTO, HttpStatus.PRECONDITION_FAILED);
	}

	/**
	 * Duplicate creation maps to 409; the body is built exactly as in the handlers above.
	 */
	@ResponseStatus(HttpStatus.CONFLICT)
	@ExceptionHandler(RuleAlreadyExistsException.class)
	protected ResponseEntity<ErrorResponse> handleRuleAlreadyExists(RuleAlreadyExistsException ex,
			final WebRequest request) {
		ErrorResponse errorDTO = new ErrorResponse();
		errorDTO.setMessage(messageConverter.getLocalizedMessage(request, ex.getMsgArg()));
		errorDTO.setParam(ex.getObjArg());
		errorDTO.setStatus(HttpStatus.CONFLICT.value());
		errorDTO.setError(HttpStatus.CONFLICT.name());
		// Add the request info to the error DTO
		if (request instanceof ServletWebRequest servletWebRequest) {
			errorDTO.setUrl(String.valueOf(servletWebRequest.getRequest().getRequestURI()));
		}
		return new ResponseEntity<>(errorDTO, HttpStatus.CONFLICT);
	}
	/**
	 * Maps to 403; any new handler should copy this build pattern and keep its three status values
	 * consistent.
	 */
	@ResponseStatus(HttpStatus.FORBIDDEN)
	@ExceptionHandler(InvalidUserException.class)
	protected ResponseEntity<ErrorResponse> handleInvalidUserException(InvalidUserException ex,final WebRequest request){
		ErrorResponse errorDTO = new ErrorResponse();
		errorDTO.setMessage(messageConverter.getLocalizedMessage(request, ex.getMsgArg()));
		errorDTO.setParam(ex.getObjArg());
		errorDTO.setStatus(HttpStatus.FORBIDDEN.value());
		errorDTO.setError(HttpStatus.FORBIDDEN.name());
		// Add the request info to the error DTO
		if (request instanceof ServletWebRequest servletWebRequest) {
			errorDTO.setUrl(String.valueOf(servletWebRequest.getRequest().getRequestURI()));
		}
		return new ResponseEntity<>(errorDTO, HttpStatus.FORBIDDEN);
	}
}
