/*
 * Exposes one GET endpoint that asks IReportService to connect to the reporting tool for an
 * optional locale and returns the resulting connection DTO as JSON. The controller also turns the
 * tool's connection and privilege exceptions into error DTOs with their own HTTP status.
 */
package com.galrivio.ap.components.reporting.controller;

import com.galrivio.ap.components.reporting.exception.ReportToolConnectionException;
import com.galrivio.ap.components.reporting.exception.ReportToolPrivilegeException;
import com.galrivio.ap.components.reporting.model.ReportConnectionDTO;
import com.galrivio.ap.components.reporting.model.ReportErrorDTO;
import com.galrivio.ap.components.reporting.service.IReportService;
import com.galrivio.ap.global.exception.BaseException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * CrossOrigin without arguments lets browsers call these handlers from any origin.
 */
@CrossOrigin
@RestController
@RequestMapping(value = "/api/v1/report")
public class ReportController {

	@Autowired
	private IReportService reportingService;
	
	/**
	 * The Authorization header is required, so Spring rejects a request without it before this
	 * method runs; locale may be absent and is then passed on as null.
	 */
	@GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8"})
	public ReportConnectionDTO redirectToReportingTool(@RequestHeader("Authorization") String authorization,
			@RequestParam(name = "locale", required = false) String locale, 
			HttpServletRequest request, HttpServletResponse response)
					throws BaseException {
		ReportConnectionDTO reportConnectionDto = reportingService.connectToReportingTool(locale);
		// A null DTO or a null or empty cookie map counts as a failed connection, so the caller
		// never receives a result without cookies.
		if(ObjectUtils.isEmpty(reportConnectionDto) 
				|| ObjectUtils.isEmpty(reportConnectionDto.getCookieMap())) {
			throw new ReportToolConnectionException("Connection failed with Reporting Tool");
		}
		return reportConnectionDto;
	}
	
	/**
	 * The connection exception from this controller, including the one thrown above, becomes a 500
	 * response whose param is fixed and whose message comes from the exception.
	 */
	@ExceptionHandler(ReportToolConnectionException.class)
	public ResponseEntity<ReportErrorDTO> handle(ReportToolConnectionException e) {
		ReportErrorDTO error = new ReportErrorDTO();
		error.setParam("Reporting tool not available");
		error.setMessage(e.getMessage());
		return new ResponseEntity<>(error, HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * A privilege exception raised while handling these requests becomes a 403 response with the
	 * exception's message.
	 */
	@ExceptionHandler(ReportToolPrivilegeException.class)
	public ResponseEntity<ReportErrorDTO> handle(ReportToolPrivilegeException e) {
		ReportErrorDTO error = new ReportErrorDTO();
		error.setParam("Forbidden");
		error.setMessage(e.getMessage());
		return new ResponseEntity<>(error, HttpStatus.FORBIDDEN);
	}
}
