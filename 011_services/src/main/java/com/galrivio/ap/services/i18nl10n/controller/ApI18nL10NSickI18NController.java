/*
 * Spring REST controller that serves HTTP endpoints for managing locales, message categories and
 * subcategories, and localized messages, and for exporting and importing messages as CSV. Each
 * handler passes its input to one of the injected services, in several cases after converting the
 * request DTO through the converter service. It then returns a response DTO whose responseCode
 * string matches the HTTP status it sends. Nine of the eleven handlers require an Authorization
 * header and a PreAuthorize permission; retrieveMessage and retrieveMessages need neither and bind
 * their request object from query parameters. Except in importMessage, a service exception leaves
 * the handler unhandled, and no success body is built.
 */
package com.galrivio.ap.services.i18nl10n.controller;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.galrivio.ap.services.i18nl10n.configuration.ApI18nL10NTimeoutAnnotation;
import com.galrivio.ap.services.i18nl10n.constants.ApI18nL10NApplicationConstants;
import com.galrivio.ap.services.i18nl10n.controller.service.IApI18nL10NDTOConverterService;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddCatAndSubcatDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NAddMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NDeleteMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NEditMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NExportMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NI18nl10nResponseDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveLocalesDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveMessageDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveMessageResponseDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveMessagesDTO;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NRetrieveMessagesResponseDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NCsvDataValidationException;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NHeaderValidationException;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NMessageResource;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveLocales;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveMessageResponse;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NCategoryService;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NEditMessageService;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NExportMessageService;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NImportMessageService;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NLocaleService;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NMessageService;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NRetrieveMessageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * REST controller for locales, message categories and messages.
 */
@RestController
@ApiResponses(value = {@ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"), @ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error")})
@Api(tags = "i18nl10n Module- A Java Backend Project")
public class ApI18nL10NSickI18NController {

	// Only importMessage logs; the other handlers leave errors to whatever handles the exceptions
	// they throw.
	private static final Logger log = LoggerFactory.getLogger(ApI18nL10NSickI18NController.class);

	// Spring injects all of these collaborators by field injection. The locale service serves
	// addLocale, deleteLocale and getLocaleList.
	@Autowired
	private IApI18nL10NLocaleService apI18nL10NLocaleService;

	// Used only by addMsgCategoriesAndSubcategories, which passes it the list produced by the
	// converter.
	@Autowired
	private IApI18nL10NCategoryService apI18nL10NCategoryService;

	// Shared by addMessage, which receives a converted DTO, and deleteMessage, which receives the
	// four identifying fields directly.
	@Autowired
	private IApI18nL10NMessageService apI18nL10NMessageService;

	// Used only by editMessage, always with input that has gone through the converter.
	@Autowired
	private IApI18nL10NEditMessageService apI18nL10NEditMessageService;

	// Backs both read endpoints: retrieveMessage returns a single resource and retrieveMessages
	// returns a list.
	@Autowired
	private IApI18nL10NRetrieveMessageService apI18nL10NRetrieveMessageService;

	// Supplies the rows that exportMessage writes out as CSV.
	@Autowired
	private IApI18nL10NExportMessageService apI18nL10NExportMessageService;

	// Receives the parsed CSV rows from importMessage and signals bad content with the two
	// validation exceptions caught there.
	@Autowired
	private IApI18nL10NImportMessageService apI18nL10NImportMessageService;
	
	// Translates request DTOs into the argument types taken by the category, message and edit
	// services.
	@Autowired
	private IApI18nL10NDTOConverterService apI18nL10NI18nl10nDTOConverter;

	/**
	 * addLocale is to add new locale in the system
	 */
	@ApiOperation(value = "Add new locale")
	@RequestMapping(value = "api/i18nl10n/v1/addLocale", method = RequestMethod.POST)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_ADD_LOCALE)
	@PreAuthorize("hasAnyAccess('ADD_LOCALE')")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> addLocale(@RequestHeader("Authorization") String authorization,
			@RequestParam(required = true) String localeCode) throws ApI18nL10NInvalidDataException {

		// The authorization argument is never read here; because the header is required, Spring
		// rejects a request without it before this method runs.
		ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
		// If addLocale throws the invalid-data exception, it propagates and no 201 body is
		// created.
		apI18nL10NLocaleService.addLocale(localeCode);
		apI18nL10NI18nl10nResponseDto.setResponseCode("201");
		apI18nL10NI18nl10nResponseDto.setResponseString("Your request processed successfully");
		// Success is reported twice: as the string "201" in the body and as HTTP 201 CREATED on
		// the response.
		return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.CREATED);
	}

	/**
	 * deleteLocale is to delete an existing locale from the system
	 */
	@ApiOperation(value = "Delete locale")
	@RequestMapping(value = "/api/i18nl10n/v1/deleteLocale", method = RequestMethod.DELETE)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_DELETE_LOCALE)
	@PreAuthorize("hasAnyAccess('DELETE_LOCALE')")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> deleteLocale(
			@RequestHeader("Authorization") String authorization, @RequestParam(required = true) String locale)
			throws ApI18nL10NInvalidDataException {
		ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
		// The locale arrives as a required query parameter and is passed through unchanged; a
		// service exception skips the 200 response.
		apI18nL10NLocaleService.deleteLocale(locale);
		apI18nL10NI18nl10nResponseDto.setResponseCode("200");
		apI18nL10NI18nl10nResponseDto.setResponseString("Your request processed successfully");
		return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.OK);
	}

	/**
	 * addMsgCategoriesAndSubcategories is to add category and subcategory in the
	 * system
	 */
	@ApiOperation(value = "Add message categories and subcategories")
	@RequestMapping(value = "/api/i18nl10n/v1/addCategoriesAndSubcategories", method = RequestMethod.POST)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_ADD_MESSAGE_CATEGORY)
	@PreAuthorize("hasAnyAccess('ADD_CATEGORIES')")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> addMsgCategoriesAndSubcategories(
			@RequestHeader("Authorization") String authorization,
			@RequestBody List<ApI18nL10NAddCatAndSubcatDTO> addCatAndSubcatRequest)
			throws ApI18nL10NInvalidDataException {
		ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
		// A missing or empty body is answered before the converter or service runs, so the service
		// never sees an empty batch. For example, a body of [] yields 400 with "Request can not be
		// empty".
		if (addCatAndSubcatRequest == null || addCatAndSubcatRequest.isEmpty()) {
			apI18nL10NI18nl10nResponseDto.setResponseCode("400");
			apI18nL10NI18nl10nResponseDto.setResponseString("Request can not be empty");
			return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.BAD_REQUEST);
		}
		// The whole list is converted and stored in a single service call, so any failure aborts
		// the entire request.
		apI18nL10NCategoryService.addMsgCategoriesAndSubcategories(
				apI18nL10NI18nl10nDTOConverter.convertTopI18nL10NAddCatAndSubcatList(addCatAndSubcatRequest));
		apI18nL10NI18nl10nResponseDto.setResponseCode("201");
		apI18nL10NI18nl10nResponseDto.setResponseString("Your request processed successfully");
		return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.CREATED);
	}

	/**
	 * addMessage is to add message in the system
	 */
	@ApiOperation(value = "Add message")
	@RequestMapping(value = "/api/i18nl10n/v1/addMessage", method = RequestMethod.POST)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_ADD_MESSAGE)
	@PreAuthorize("hasAnyAccess('ADD_MESSAGE')")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> addMessage(@RequestHeader("Authorization") String authorization,
			@Valid @RequestBody ApI18nL10NAddMessageDTO addMessageRequest) throws ApI18nL10NInvalidDataException {
		ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
		// Because of @Valid, bean validation on the DTO has already run; a request that fails it
		// never reaches this line.
		apI18nL10NMessageService
				.addMessage(apI18nL10NI18nl10nDTOConverter.convertToApI18nL10NAddMessage(addMessageRequest));
		apI18nL10NI18nl10nResponseDto.setResponseCode("201");
		apI18nL10NI18nl10nResponseDto.setResponseString("Your request processed successfully");
		return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.CREATED);
	}

	/**
	 * editMessage is to edit message in the system
	 */
	@ApiOperation(value = "Edit message")
	@RequestMapping(value = "/api/i18nl10n/v1/editMessage", method = RequestMethod.PUT)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_EDIT_MESSAGE)
	@PreAuthorize("hasAnyAccess('EDIT_MESSAGE')")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> editMessage(@RequestHeader("Authorization") String authorization,
			@Valid @RequestBody ApI18nL10NEditMessageDTO editMessageRequest) throws ApI18nL10NInvalidDataException {
		ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
		// Same pattern as addMessage: the validated DTO is converted, then handed to the dedicated
		// edit service, and the response is 200 rather than 201.
		apI18nL10NEditMessageService
				.editMessage(apI18nL10NI18nl10nDTOConverter.convertToApI18nL10NEditMessage(editMessageRequest));
		apI18nL10NI18nl10nResponseDto.setResponseCode("200");
		apI18nL10NI18nl10nResponseDto.setResponseString("Your request processed successfully");
		return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.OK);
	}

	/**
	 * retrieveMessage is to retrieve a message from the system
	 */
	@ApiOperation(value = "Retrieve message")
	@RequestMapping(value = "/api/i18nl10n/v1/retrieveMessage", method = RequestMethod.GET)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_RETRIEVE_MESSAGE)
	public ResponseEntity<ApI18nL10NRetrieveMessageResponseDTO> retrieveMessage(
			ApI18nL10NRetrieveMessageDTO retrieveMessageRequest) throws ApI18nL10NInvalidDataException {
		ApI18nL10NRetrieveMessageResponseDTO apI18nL10NRetrieveMessageResponseDto = new ApI18nL10NRetrieveMessageResponseDTO();
		// The request object is bound from query parameters. Key, locale, category, subcategory
		// and args are passed through unchanged, and the service resolves the message.
		ApI18nL10NMessageResource messageResourceData = apI18nL10NRetrieveMessageService.retrieveMessage(
				retrieveMessageRequest.getMessageKey(), retrieveMessageRequest.getLocale(),
				retrieveMessageRequest.getCategoryName(), retrieveMessageRequest.getSubCategoryName(),
				retrieveMessageRequest.getArgs());
		// Only the key and value of the returned resource are copied into the response; its other
		// data is not exposed.
		apI18nL10NRetrieveMessageResponseDto.setMessageKey(messageResourceData.getMessageKey());
		apI18nL10NRetrieveMessageResponseDto.setMessageValue(messageResourceData.getMessageValue());
		apI18nL10NRetrieveMessageResponseDto.setResponseCode("200");
		// This response DTO carries its text in responseMessage, unlike the other handlers, which
		// use responseString.
		apI18nL10NRetrieveMessageResponseDto.setResponseMessage("Your request processed successfully");
		return new ResponseEntity(apI18nL10NRetrieveMessageResponseDto, HttpStatus.OK);
	}

	/**
	 * deleteMessage is to delete an existing message from the system
	 */
	@ApiOperation(value = "Delete message")
	@RequestMapping(value = "/api/i18nl10n/v1/deleteMessage", method = RequestMethod.DELETE)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_DELETE_MESSAGE)
	@PreAuthorize("hasAnyAccess('DELETE_MESSAGE')")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> deleteMessage(
			@RequestHeader("Authorization") String authorization,
			@Valid @RequestBody ApI18nL10NDeleteMessageDTO deleteMessageRequest) throws ApI18nL10NInvalidDataException {
		ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
		apI18nL10NMessageService.deleteMessage(deleteMessageRequest.getMessageKey(), deleteMessageRequest.getLocale(),
				deleteMessageRequest.getCategoryName(), deleteMessageRequest.getSubCategoryName());
		apI18nL10NI18nl10nResponseDto.setResponseCode("200");
		apI18nL10NI18nl10nResponseDto.setResponseString("Your request processed successfully");
		return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.OK);
	}

	/**
	 * retrieveMessages is to retrieve messages
	 */
	@ApiOperation(value = "Retrieve messages")
	@RequestMapping(value = "/api/i18nl10n/v1/retrieveMessages", method = RequestMethod.GET)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_RETRIEVE_MESSAGES)
	public ResponseEntity<ApI18nL10NRetrieveMessagesResponseDTO> retrieveMessages(
			ApI18nL10NRetrieveMessagesDTO retrieveMessagesRequest) throws ApI18nL10NInvalidDataException {
		ApI18nL10NRetrieveMessagesResponseDTO apI18nL10NRetrieveMessagesResponseDto = new ApI18nL10NRetrieveMessagesResponseDTO();

		// Messages are looked up by locale, category and subcategory alone, with no message key.
		List<ApI18nL10NRetrieveMessageResponse> retrieveMessageResponse = apI18nL10NRetrieveMessageService.retrieveMessages(
				retrieveMessagesRequest.getLocale(), retrieveMessagesRequest.getCategoryName(),
				retrieveMessagesRequest.getSubCategoryName());

		// The list is attached in both branches, so a 404 body still carries the empty list.
		apI18nL10NRetrieveMessagesResponseDto.setRetrieveMessageResponses(retrieveMessageResponse);
		HttpStatus httpStatus = HttpStatus.OK;
		// Result size picks the status. One or more messages gives 200; zero messages gives 404
		// with an explanatory text.
		if (!retrieveMessageResponse.isEmpty()) {
			apI18nL10NRetrieveMessagesResponseDto.setResponseCode("200");
			apI18nL10NRetrieveMessagesResponseDto
					.setResponseString("Your request processed successfully");
		} else {
			apI18nL10NRetrieveMessagesResponseDto.setResponseCode("404");
			apI18nL10NRetrieveMessagesResponseDto
					.setResponseString("No messages found for requested locale, category and subcategory combination");

			httpStatus = HttpStatus.NOT_FOUND;
		}

		return new ResponseEntity(apI18nL10NRetrieveMessagesResponseDto, httpStatus);
	}

	/**
	 * exportMessage is to export messages from the system as a CSV file
	 */
	@ApiOperation(value = "Export messages")
	@RequestMapping(value = "/api/i18nl10n/v1/exportMessages", method = RequestMethod.POST)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_EXPORT_MESSAGES)
	@PreAuthorize("hasAnyAccess('EXPORT_MESSAGES')")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> exportMessage(
			@RequestHeader("Authorization") String authorization,
			@RequestBody ApI18nL10NExportMessageDTO exportMessageRequest, HttpServletResponse response)
			throws ApI18nL10NInvalidDataException, IOException {
		// Each String[] returned by the service becomes one CSV row. The boolean flag is forwarded
		// to tell the service whether to include categories and subcategories.
		List<String[]> allData = apI18nL10NExportMessageService.exportMessages(exportMessageRequest.getLocales(),
				exportMessageRequest.isExportWithCategoriesAndSubCategories());

		// The writer encodes text as UTF-8 onto the servlet output stream. It buffers, so nothing
		// reaches the stream until it is flushed.
		OutputStreamWriter osw = new OutputStreamWriter(response.getOutputStream(), StandardCharsets.UTF_8);
		// Content type and attachment filename are set before any bytes are written, so they go
		// out as response headers.
		response.setContentType("text/csv");
		response.setHeader("Content-Disposition", "attachment; filename=messages.csv");
		// The constant's bytes are written straight to the raw stream before any CSV text. This
		// works because osw has not yet flushed anything, so these bytes lead the file.
		response.getOutputStream().write(ApI18nL10NApplicationConstants.UTF_8_BOM_MAGIC_BYTES);

		// CSVWriter is built with opencsv's defaults, so fields are comma-separated and quoted
		// with double quotes.
		CSVWriter writer = new CSVWriter(osw);
		writer.writeAll(allData);
		// Closing flushes the CSV text through osw and closes the response output stream. The body
		// has already been sent, so no entity is returned for the framework to write.
		writer.close();
		return null;
	}

	/**
	 * importMessage is to import messages from an uploaded CSV file
	 */
	@ApiOperation(value = "import messages")
	@RequestMapping(value = "/api/i18nl10n/v1/importMessage", method = RequestMethod.POST)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_IMPORT_MESSAGES)
	@PreAuthorize("hasAnyAccess('IMPORT_MESSAGES')")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> importMessage(
			@RequestHeader("Authorization") String authorization, @RequestParam MultipartFile uploadfile) {
		// Every outcome, success or failure, returns this one DTO with a status. The method
		// declares no checked exceptions because it catches IOException and every other exception
		// itself.
		ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
		try {
			log.debug("file is {}", uploadfile);
			// A missing or zero-length upload is answered with 404 rather than 400.
			if (uploadfile == null || uploadfile.isEmpty()) {
				apI18nL10NI18nl10nResponseDto.setResponseCode("404");
				apI18nL10NI18nl10nResponseDto.setResponseString("No file found in request");
				return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.NOT_FOUND);
			}
			// The extension is the text after the last dot. "messages.v2.CSV" splits into
			// [messages, v2, CSV], and "CSV" passes the case-insensitive check below. A name
			// without a dot, such as "messages", yields "messages" and is rejected.
			String[] fileFrags = uploadfile.getOriginalFilename().split("\\.");
			String extension = fileFrags[fileFrags.length - 1];
			log.debug("upload file is &&&&&  {}", extension);
			if (!"csv".equalsIgnoreCase(extension)) {
				apI18nL10NI18nl10nResponseDto.setResponseCode("400");
				apI18nL10NI18nl10nResponseDto.setResponseString("File is not csv type");
				return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.BAD_REQUEST);
			}

			// The file is decoded as UTF-8, and readAll loads every row into memory at once.
			final CSVReader csvReader = new CSVReader(
					new InputStreamReader(uploadfile.getInputStream(), StandardCharsets.UTF_8));
			List<String[]> listofMsg = csvReader.readAll();
			// Logs the column count of the first row.
			log.debug("listofMsg {}", listofMsg.get(0).length);
			// The reader is closed before the import, so the service works only on the in-memory
			// rows.
			csvReader.close();
			try {
				// Success returns 200. Only the two validation exceptions are caught here; any
				// other exception from the import falls through to the outer catches.
				apI18nL10NImportMessageService.importMessage(listofMsg);
				apI18nL10NI18nl10nResponseDto.setResponseCode("200");
				apI18nL10NI18nl10nResponseDto.setResponseString("Your request processed successfully");
				return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.OK);
			} catch (ApI18nL10NCsvDataValidationException | ApI18nL10NHeaderValidationException e) {
				// Splitting the message turns, for example, "bad header|row 3 empty" into [bad
				// header, row 3 empty]. The client gets one list entry per problem, while
				// responseString stays the generic "Validation Error".
				log.error("{}", e);
				apI18nL10NI18nl10nResponseDto.setResponseCode("400");
				apI18nL10NI18nl10nResponseDto.setResponseString("Validation Error");
				// validation messages are joined with '|'
				apI18nL10NI18nl10nResponseDto
						.setResponseStringList(Arrays.asList(e.getMessage().split("\\|")));
				return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.BAD_REQUEST);
			}
		}

		catch (IOException e) {
			// An IOException from opening the upload stream, reading rows or closing the reader
			// maps to 400 "Problem in reading file".
			log.error(e.getMessage(), e);
			apI18nL10NI18nl10nResponseDto.setResponseCode("400");
			apI18nL10NI18nl10nResponseDto
					.setResponseString("Problem in reading file");
			return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.BAD_REQUEST);
		} catch (Exception e) {
			// Any other exception, including runtime errors from the import service, is logged and
			// mapped to 500.
			log.error(e.getMessage(), e);
			log.error(e.getMessage(), e);
			apI18nL10NI18nl10nResponseDto
					.setResponseCode("500");
			apI18nL10NI18nl10nResponseDto
					.setResponseString("Something went wrong please try again");
			return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * getLocaleList will return list of all available locales
	 */
	@ApiOperation(value = "Retrieve Locale List")
	@RequestMapping(value = "/api/i18nl10n/v1/getLocaleList", method = RequestMethod.GET)
	@ApI18nL10NTimeoutAnnotation(readTimeout = ApI18nL10NApplicationConstants.TIMEOUT_RETRIEVE_LOCALE)
	@PreAuthorize("hasAnyAccess('RETRIEVE_LOCALE')")
	public ResponseEntity<ApI18nL10NRetrieveLocalesDTO> getLocaleList(
			@RequestHeader("Authorization") String authorization) {
		// Unlike retrieveMessages, this endpoint never returns 404; an absent locale list only
		// changes the response text.
		ApI18nL10NRetrieveLocalesDTO apI18nL10NI18nl10nLocaleListResponse = new ApI18nL10NRetrieveLocalesDTO();
		List<ApI18nL10NRetrieveLocales> locales = apI18nL10NLocaleService.retrieveLocales();

		// Both null and an empty list count as "no locales". In either case the value is still
		// copied into the response as-is, so null stays null.
		if (locales != null && !locales.isEmpty()) {
			apI18nL10NI18nl10nLocaleListResponse
					.setResponseString("Your request processed successfully");
		} else {
			apI18nL10NI18nl10nLocaleListResponse
					.setResponseString("Locale not found.");
		}
		// The code is set after the branch because it is "200" in both cases; only the message
		// differs.
		apI18nL10NI18nl10nLocaleListResponse.setResponseCode("200");
		apI18nL10NI18nl10nLocaleListResponse.setLocales(locales);

		return new ResponseEntity(apI18nL10NI18nl10nLocaleListResponse, HttpStatus.OK);
	}
}
