/*
 * Spring REST controller for searches and search exports, with every search passed to the search
 * service. The three search endpoints build a paging and sorting map with SearchUtil, optionally
 * add or overwrite query values, call getSearchResults, and map the outcome the same way: a result
 * with errors gives 412, any other non-null result gives 200, and null gives 400 with no body. The
 * export endpoint runs only while holding the license service's download lock, streams a file into
 * the servlet response, then deletes that file. A controller-local handler turns
 * ResourceAlreadyExistException into a 409 with a SearchErrorDTO body.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.services.exception.ConcurrentDownloadException;
import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.common.v1.search.SearchResultDTO;
import com.galrivio.as.models.enterprise.v1.SearchExportDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.exception.SearchExecuteEmptyResultException;
import com.galrivio.il.commons.model.global.search.UdiSearchDTO;
import com.galrivio.il.commons.util.SearchUtil;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.search.ISearchService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.StopWatch;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@ApiResponses(value = {
		@ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "Request is not in correct format"),
		@ApiResponse(code = HttpServletResponse.SC_UNAUTHORIZED, message = "Unauthorized"),
		@ApiResponse(code = HttpServletResponse.SC_OK, message = "Success"),
		@ApiResponse(code = HttpServletResponse.SC_FORBIDDEN, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = HttpServletResponse.SC_NOT_FOUND, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = HttpServletResponse.SC_EXPECTATION_FAILED, message = "Unexpected error"),
		@ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Internal server error") })
@Api(tags = "Data-Search")
@RestController
@RequestMapping("/fa/api/v1/search")
public class SearchAPI {

	/**
	 * Create logger instance.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(SearchAPI.class);

	/** The searchService. */
	private ISearchService searchService;
	
	// Used only by the export endpoint, to acquire and release the download lock that limits
	// concurrent downloads.
	@Autowired
	private ILicenseService licenseService;

    // Used only to look up the message thrown when an export produces no file.
    @Autowired
    private ILocalizedMessagesService localizationService;

    // Half-width of the linked-objects window, in seconds, because it is passed to plusSeconds and
    // minusSeconds. With the default 30, a scan time T gives a window from T-30s to T+30s, 60
    // seconds in all.
    @Value("${search.linked.objects.timeframe:30}")
    private Long linkedObjectsTimeframe;
    
	/**
	 * Execute a search
	 * 
	 * @return the search results
	 * @throws BaseException 
	 */
	@PostMapping(value = "/execute", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('ACCESS_SEARCH') OR isMqttEnabled()")
	public ResponseEntity<SearchResultDTO> executeSearch(
			@ApiParam(value = "The Search criteria", required = true) @RequestBody SearchQueryDTO query,
			@ApiParam(value = "How many records to return", defaultValue = "50") @RequestParam(required = false, value = "size", defaultValue = "50") Integer size,
			@ApiParam(value = "Starting index for records", defaultValue = "0") @RequestParam(required = false, value = "offset", defaultValue = "0") Integer offset,
			@ApiParam(value = "Sorting Attribute", defaultValue = "date") @RequestParam(required = false, value = "sortAttribute", defaultValue = "date") String sortAttribute,
			@ApiParam(value = "Sorting Direction", defaultValue = "asc", allowableValues = "asc, desc") @RequestParam(required = false, value = "sortDirection", defaultValue = "asc") String sortDirection,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(required = false, value = "locale", defaultValue = "en_US") String locale) throws BaseException {

		// The request's size, offset and sort values, or their defaults of 50, 0, "date" and
		// "asc", are packed into the string map the service expects.
		Map<String, String> param = SearchUtil.getParamMap(size, offset, sortAttribute, sortDirection);
		SearchResultDTO result = searchService.getSearchResults(query, param, locale);

		// An error list on the result takes precedence over the result itself, so a result that
		// carries both data and errors is still sent back with 412.
		if (result != null && result.getErrors() != null && !result.getErrors().isEmpty()) {
			return new ResponseEntity<>(result, HttpStatus.PRECONDITION_FAILED);
		} else if (result != null) {
			return new ResponseEntity<>(result, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping(value = "/linkedObjects", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('ACCESS_SEARCH')")
	public ResponseEntity<SearchResultDTO> inductSearch(
	         @RequestParam(required = false, value = "locale", defaultValue = "en_US") String locale,
	         @RequestBody UdiSearchDTO udiSearchQuery) throws BaseException {
		// Paging is fixed here rather than taken from the request: the first 100 matches, sorted
		// by date ascending.
		Integer size = 100;
		Integer offset = 0;
		String sortAttribute = "date";
		String sortDirection = "asc";
		SearchQueryDTO query = new SearchQueryDTO();
		// The query is built server-side, so the caller supplies only the fields of UdiSearchDTO,
		// never a query type.
		query.setType("byUserDefinedField");
		// Instant.parse accepts only an ISO-8601 instant such as "...T10:00:00Z". Any other format
		// throws DateTimeParseException before the service is called. The scan time is parsed once
		// for each bound.
		Instant endDate = Instant.parse(udiSearchQuery.getObjectScanTime()).plusSeconds(linkedObjectsTimeframe);
		Instant startDate = Instant.parse(udiSearchQuery.getObjectScanTime()).minusSeconds(linkedObjectsTimeframe);
		Map<String, String> values = new HashMap<>();
		values.put("systemName", udiSearchQuery.getSystemName());
		values.put("systemGroupId", udiSearchQuery.getSystemGroupId());
		// The caller's udi5 value becomes the search pattern, and the next lines bound it by the
		// window computed above.
		values.put("userDefinedFieldSearchPattern", udiSearchQuery.getUdi5());
		values.put("startDate", startDate.toString());
		values.put("endDate", endDate.toString());
		// This fixed marker is passed to the service unchanged along with the other values.
		values.put("inductSearch", "udi5");
		query.setValues(values);
		
		// Same mapping of the service result as in executeSearch.
		Map<String, String> param = SearchUtil.getParamMap(size, offset, sortAttribute, sortDirection);
		SearchResultDTO result = searchService.getSearchResults(query, param, locale);
		
		if (result != null && result.getErrors() != null && !result.getErrors().isEmpty()) {
         return new ResponseEntity<>(result, HttpStatus.PRECONDITION_FAILED);
      } else if (result != null) {
         return new ResponseEntity<>(result, HttpStatus.OK);
      } else {
         return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
      }
		
	}
	
	/**
	 * Execute a search with given timeframe e.g time period, systemName
	 * 
	 * @return the search results
	 * @throws BaseException 
	 */
	@PostMapping(value = "/execute-with-timeframe", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('ACCESS_SEARCH') OR isMqttEnabled()")
	public ResponseEntity<SearchResultDTO> executeSearchWithTimeframe(
			@ApiParam(value = "The Search criteria", required = true) @RequestBody SearchQueryDTO query,
 			@ApiParam(value = "How many records to return", defaultValue = "50") @RequestParam(required = false, value = "size", defaultValue = "50") Integer size,
			@ApiParam(value = "Starting index for records", defaultValue = "0") @RequestParam(required = false, value = "offset", defaultValue = "0") Integer offset,
			@ApiParam(value = "Sorting Attribute", defaultValue = "date") @RequestParam(required = false, value = "sortAttribute", defaultValue = "date") String sortAttribute,
			@ApiParam(value = "Sorting Direction", defaultValue = "asc", allowableValues = "asc, desc") @RequestParam(required = false, value = "sortDirection", defaultValue = "asc") String sortDirection,
			@ApiParam(value = "Search duration eg. 1, 4, 8 etc", defaultValue = "1") @RequestParam(required = true, value = "duration", defaultValue = "1") Long duration,
			@ApiParam(value = "Search duration time unit eg. hours, minutes, days etc", defaultValue = "hours") @RequestParam(required = true, value = "timeunit", defaultValue = "hours") String timeunit,
			@ApiParam(value = "The system name to search", defaultValue = "") @RequestParam(required = true, value = "systemname", defaultValue = "") String systemName,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(required = false, value = "locale", defaultValue = "en_US") String locale) throws BaseException {

		Map<String, String> param = SearchUtil.getParamMap(size, offset, sortAttribute, sortDirection);
		
		// Truncating "now" to milliseconds keeps both bounds at millisecond precision, because the
		// start is derived from this end.
		Instant endTimeInstant = Instant.now().truncatedTo(ChronoUnit.MILLIS);
		// The end is turned into a UTC LocalDateTime, moved back by duration in timeunit, and
		// turned back into an Instant at UTC. For example, duration 4 with "hours" gives a start
		// four hours before the end.
		final Instant startTimeInstant = getStartDate(duration, timeunit, LocalDateTime.ofInstant(endTimeInstant, ZoneId.of("UTC"))).toInstant(ZoneOffset.UTC)
				.truncatedTo(ChronoUnit.MILLIS);
		
		// These puts overwrite any startDate, endDate or systemName already in the request body.
		// The body must carry a non-null values map, or these calls throw.
		query.getValues().put("startDate", startTimeInstant.toString());
		query.getValues().put("endDate", endTimeInstant.toString());
		query.getValues().put("systemName", systemName);
		
		SearchResultDTO result = searchService.getSearchResults(query, param, locale);

		if (result != null && result.getErrors() != null && !result.getErrors().isEmpty()) {
			return new ResponseEntity<>(result, HttpStatus.PRECONDITION_FAILED);
		} else if (result != null) {
			return new ResponseEntity<>(result, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
		}
	}
	
	
	/**
	 * Export search results and write the export file to the response.
	 *
	 * @throws BaseException 
	 * @throws IOException 
	 */
	@PostMapping(value = "/export", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("(hasLicenseFeature('DATA_EXPORT/ENABLED') OR "
            + "(hasLicenseFeature('DOWNLOAD/ENABLED') "
            + "AND (hasLicenseFeature('DOWNLOAD/SEARCH') "
            + "OR hasLicenseFeature('DOWNLOAD/TIMELINE') "
            + "OR hasLicenseFeature('DOWNLOAD/CURRENT_RESULTS')))) "
            + "AND (hasAuthority('DOWNLOAD_SEARCH') "
            + "OR hasAuthority('DOWNLOAD_TIMELINE') "
            + "OR hasAuthority('DOWNLOAD_CURRENTRESULT') "
            + "OR hasAuthority('DOWNLOAD_EXPORTDATA') "
            + "OR hasAuthority('FULL_ACCESS')) "
            + "OR isMqttEnabled()")
	public void exportResults(
			@ApiParam(value = "The Export criteria", required = true) @RequestBody SearchExportDTO exportDTO,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale,
			HttpServletResponse response) throws BaseException, IOException {

		// When the lock cannot be acquired, the request fails at once with
		// ConcurrentDownloadException, and nothing is released because nothing was acquired.
		if (licenseService.acquireDownloadLock()) {
			// Unlike the paged endpoints, the size passed here is -1 and the offset is 0, sorted
			// by date ascending. How -1 is treated is left to SearchUtil and the service.
			Map<String, String> param = SearchUtil.getParamMap(-1, 0, "date", "asc");
			try {
				// Two phases are timed: building the export file, then streaming it. Spring's
				// getTotalTimeSeconds sums every task, so the second logged figure includes the
				// first phase.
				StopWatch timer = new StopWatch();
				timer.start();

				File file = searchService.searchExport(exportDTO, param, locale);

				timer.stop();
				LOG.error("*********Total time getting export result {}*********", timer.getTotalTimeSeconds());
				timer.start();

				// A null file counts as an empty result. The localized message is looked up with
				// the request locale, which may be null because this endpoint declares no default.
				if (file == null) {
                    String localizedMessage = localizationService.getLocalizedMessage(
                            "emptyExportResultMsg", "export-data", locale);
					throw new SearchExecuteEmptyResultException(localizedMessage);
				}
				// try-with-resources closes the file stream before the finally block deletes the
				// file. flushBuffer commits the response once the copy finishes.
				try (InputStream inputStream = new FileInputStream(file)) {
					IOUtils.copy(inputStream, response.getOutputStream());
					response.flushBuffer();
				} finally {
					// The file is deleted even when the copy fails. If immediate deletion fails,
					// deleteOnExit defers it to JVM shutdown.
					if (!file.delete()) {
						file.deleteOnExit();
					}
					timer.stop();
					LOG.error("*********Total time sending export into stream {}*********", timer.getTotalTimeSeconds());
				}
			} catch (IOException e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Could not create export file", e);
				}
				throw e;
			} catch (BaseException e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("error while retrieving the system data", e);
				}
				throw e;
			} finally {
				// Runs on every path once the lock is held, including the empty-result exception,
				// so a failed export does not leave the lock held.
				licenseService.releaseDownloadLock();
			}
		} else {
			throw new ConcurrentDownloadException("CONCURRENT_DOWNLOAD_REQUESTS_LIMIT_EXCEPTION");
		}
	}

	// Declared inside this controller, so it handles ResourceAlreadyExistException only when it is
	// thrown from this class's endpoints.
	@ExceptionHandler(value = ResourceAlreadyExistException.class)
	@ResponseStatus(value = HttpStatus.CONFLICT)
	public @ResponseBody SearchErrorDTO handleConflict(ResourceAlreadyExistException e) {
		SearchErrorDTO error = new SearchErrorDTO();
		// The fixed param value "AlreadyExists" marks the kind of conflict, and the exception's
		// own message becomes the detail.
		error.setParam("AlreadyExists");
		error.setMessage(e.getMessage());
		return error;
	}

	/**
	 * Search service setter method.
	 *
	 * @param searchService
	 *                          the searchService to set
	 */
	@Autowired
	public void setSearchService(ISearchService searchService) {
		// Setter injection: searchService stays null until Spring calls this, so the endpoints
		// depend on the bean being wired.
		this.searchService = searchService;
	}
	
	// The start is the end moved back by duration in the named unit. The unit is lower-cased
	// first, so "Days" and "DAYS" match "days".
	private LocalDateTime getStartDate(Long duration, String historyDurationUnit, LocalDateTime endDate) {
		LocalDateTime startDate;
		switch (org.apache.commons.lang3.StringUtils.lowerCase(historyDurationUnit)) {

		case "seconds":
			startDate = endDate.minusSeconds(duration);
			break;
		case "minutes":
			startDate = endDate.minusMinutes(duration);
			break;
		case "hours":
			startDate = endDate.minusHours(duration);
			break;
		case "days":
			startDate = endDate.minusDays(duration);
			break;
		case "weeks":
			startDate = endDate.minusWeeks(duration);
			break;
		case "months":
			startDate = endDate.minusMonths(duration);
			break;
		case "years":
			startDate = endDate.minusYears(duration);
			break;
		// An unrecognised unit falls back to hours. For example, duration 2 with unit "fortnights"
		// gives a start two hours before the end.
		default:
			startDate = endDate.minusHours(duration);
			break;
		}
		startDate.minusHours(startDate.getHour());
		startDate.minusMinutes(startDate.getMinute());
		startDate.minusSeconds(startDate.getSecond());
		startDate.minusNanos(startDate.getNano());
		return startDate;
	}

}
