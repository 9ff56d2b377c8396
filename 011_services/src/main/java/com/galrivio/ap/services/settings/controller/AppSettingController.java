/*
 * A REST controller under /api/v1 that reads and writes global application settings kept in a
 * properties file at the path given by setting.file.name, serves product about information, and
 * changes logback levels at runtime. GET /appsetting builds its response from environment limits,
 * that file and the global preference JSON, and keeps the parsed preference and LOGS_TTL in
 * instance fields. PUT /appsetting validates the input, stores the current file contents in an LRU
 * cache under a fixed key, rewrites the file and publishes a locale change event. PUT
 * /appsetting/undo writes that stored copy back. Because saveAppSetting reads the fields that
 * getAppSetting sets, its locale comparison and reply message depend on whether a GET ran earlier
 * on this controller instance.
 */
package com.galrivio.ap.services.settings.controller;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.cache.ApLRUCache;
import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.service.IApLoginUserPreferencesService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.services.exception.ApSettingsInvalidRequestException;
import com.galrivio.ap.services.exception.ResourceNotFoundException;
import com.galrivio.ap.services.i18nl10n.controller.service.IAPI18nL10nBIPService;
import com.galrivio.ap.services.loginmodule.controller.service.IUserPreferenceService;
import com.galrivio.ap.services.settings.dto.AboutInfoDTO;
import com.galrivio.ap.services.settings.dto.ApplicationSettingResponseDTO;
import com.galrivio.ap.services.settings.dto.InputAppSettingDTO;
import com.galrivio.ap.services.settings.dto.LocaleEventDTO;
import com.galrivio.ap.services.settings.dto.PreferenceSettingDTO;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.ap.services.settings.service.IAboutInfoService;
import com.galrivio.ap.services.settings.service.IAppSettingService;
import com.galrivio.ap.services.settings.service.publisher.LocaleChangePublisher;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller Class of Application Module
 *
 */

@ApiResponses(value = {
        @ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error") })
@RestController
@RequestMapping("/api/v1")
@Api(tags = "Application setting Api")
public class AppSettingController {

    @Autowired
    Environment env;

    @Autowired
    private IApLoginUserPreferencesService preferenceService;

    @Autowired
    private IAppSettingService appSettingService;

    @Autowired
    private IAPI18nL10nBIPService api18nL10nBIPService;

    @Autowired
    LocaleChangePublisher localeChangePublisher;

	@Autowired
	DataConversionService dataConversionService;

    // LOGS_TTL as read by the last getAppSetting call; responceMessage compares it with the saved
    // retain days. It stays null until a GET has run.
    private String logTTL;

    // Global preference parsed by the last getAppSetting call; saveAppSetting treats it as the
    // previous setting and uses the file copy only while this is null.
    private PreferenceSettingDTO preferenceSettingDTO;

	@Autowired
	private IAboutInfoService aboutInfoService;

	@Autowired
	IUserPreferenceService userPreferenceService;

	@Autowired
	private IAPI18nL10nBIPService aPI18nL10nBIPService;
    // Single cache key for the undo copy, so all callers share one stored copy.
    private final static Long GUEST_USER_ID = -99L;
	private ApLRUCache<InputAppSettingDTO> appSettingCache;

	// Creates the cache on first use and keeps it in the field, so the put in saveAppSetting and
	// the get and remove in undoSaveAppSetting act on the same entries.
	private ApLRUCache <InputAppSettingDTO>getAppSettingCache() {
		return this.appSettingCache = (this.appSettingCache == null) ? new ApLRUCache<>()
				: appSettingCache;
	}

    @ApiOperation(value = "Application Setting")
    @PreAuthorize( "hasAnyAccess('LIST_GLOBALSETTING')")
    @RequestMapping(value = "/appsetting", method = RequestMethod.GET)
    public ResponseEntity<ApplicationSettingResponseDTO> getAppSetting(@RequestHeader(value = "Authorization") String authorization,
																	   @RequestParam(name = "locale") final String locale) throws ApI18nL10NInvalidDataException, IOException, ResourceNotFoundException {
        ApplicationSettingResponseDTO applicationSettingDTO = new ApplicationSettingResponseDTO();
        applicationSettingDTO.setRetainLogdays(env.getProperty("LOGS_TTL"));
        applicationSettingDTO.setMinDays(env.getProperty("MIN_DAYS"));
		applicationSettingDTO.setMaxDays(env.getProperty("MAX_DAYS"));
		applicationSettingDTO.setCode(String.valueOf(HttpStatus.OK.value()));
        // Recorded so a later save can tell whether the retain-days value is unchanged.
        logTTL = env.getProperty("LOGS_TTL");
        // The file is read before the try block, so an unreadable file surfaces as IOException and
        // is not turned into ResourceNotFoundException.
        FileInputStream in = new FileInputStream(env.getProperty("setting.file.name"));
        Properties props = new Properties();
		props.load(in);
		in.close();

        // Any failure in this block becomes ResourceNotFoundException with key
        // SERVER_RESOURCE_NOT_FOUND. This includes a service error, a missing
        // "mypreferencesetting" key, for which JSONObject.get throws, and text that cannot be
        // mapped.
        try {
            // Each option set is built from the comma list in the file, the selected value and the
            // key name. The date format goes through its own service method.
            applicationSettingDTO.setDateFormat(appSettingService
                    .setValueToAboutSettingDateDTO(props.getProperty("DATE_FORMAT_LIST"),
                                                   props.getProperty("SELECTED_DATE_FORMAT"), "SELECTED_DATE_FORMAT"));
            applicationSettingDTO.setTimeFormat(appSettingService
                    .setValueToAboutSettingDTO(props.getProperty("TIME_FORMAT_LIST"),
                                               props.getProperty("SELECTED_TIME_FORMAT"), "SELECTED_TIME_FORMAT"));
            applicationSettingDTO.setWeekStartsOn(appSettingService
                    .setValueToAboutSettingDTO(props.getProperty("WEEK_STARTS_ON_LIST"),
                                               props.getProperty("SELECTED_WEEK_STARTS_ON"), "SELECTED_WEEK_STARTS_ON"));
            // The locale choices come from the i18n service's locale map; the file supplies only
            // the selected locale.
            applicationSettingDTO.setLocale(appSettingService
				.setValuetoAboutSettingLocaleDTO(api18nL10nBIPService.retrieveLocaleMap(), props.getProperty("SELECTED_LOCALE")));
            applicationSettingDTO.setIdleTimeoutReminder(props.getProperty("IDLE_TIMEOUT_REMINDER"));
            applicationSettingDTO.setIdleTimeout(props.getProperty("IDLE_TIMEOUT"));
            applicationSettingDTO
				.setUnitSystem(appSettingService.setValueToAboutSettingDTO(props.getProperty("UNIT_SYSTEM_LIST"),
						props.getProperty("SELECTED_UNIT_SYSTEM"), "SELECTED_UNIT_SYSTEM"));

			ApLoginUserPreferences globlePreference = preferenceService.getGlobalPreferences();
			JSONObject jsonObject = new JSONObject(globlePreference.getPreferences());
			String mypreferencesetting = jsonObject.get("mypreferencesetting").toString();

            // An empty preference string leaves the field at the value from the previous GET.
            if (mypreferencesetting != null && !mypreferencesetting.isEmpty()) {
                PreferenceSettingDTO preferenceSettingDTO = null;
                ObjectMapper mapper = new ObjectMapper();
                preferenceSettingDTO = mapper.readValue(mypreferencesetting,
                                                        PreferenceSettingDTO.class);
                // Kept on the controller so a later PUT can compare the old locale value with the
                // new one.
                this.preferenceSettingDTO = preferenceSettingDTO;

            }

        }
        catch (Exception e) {
            throw new ResourceNotFoundException("SERVER_RESOURCE_NOT_FOUND");
        }
        String message = appSettingService.getLocaleMessage(locale, null, "bip-services", "SUCCESS_RESPONSE_MESSAGE");
        applicationSettingDTO.setMessage(message);
        // MIN_DAYS and MAX_DAYS fill placeholders {0} and {1} of the localized
        // ERROR_MESSAGE_FOR_LOG through MessageFormat.
        Object objArr[] = new Object[] { env.getProperty("MIN_DAYS"), env.getProperty("MAX_DAYS") };
        message = appSettingService.getLocaleMessage(locale, null, "bip-services", "ERROR_MESSAGE_FOR_LOG");
        applicationSettingDTO.setErrMessage(java.text.MessageFormat.format(message, objArr));
        return new ResponseEntity<>(applicationSettingDTO, HttpStatus.OK);
    }


    @ApiOperation(value = "Application Setting")
    @PreAuthorize( "hasAnyAccess('MODIFY_GLOBALSETTING')")
    @RequestMapping(value = "/appsetting", method = RequestMethod.PUT)
    public ResponseEntity<ResponseDTO> saveAppSetting(@RequestHeader(value = "Authorization") String authorization,
													  @RequestParam(name = "locale",required = false,defaultValue = "en_US") final String locale,
													  @Valid @RequestBody InputAppSettingDTO inputAppSettingDTO) throws IOException,
			ApI18nL10NInvalidDataException, InvalidAttributeValueException, ApSettingsInvalidRequestException, ApLoginDataIntegrityViolationException, JSONException {
        ResponseDTO response = new ResponseDTO();
        FileInputStream in = new FileInputStream(env.getProperty("setting.file.name"));
        Properties props = new Properties();
		props.load(in);
		in.close();
        // Validation runs first; it guarantees retain days is non-null before the parse below.
        validate(inputAppSettingDTO, props, locale);
		// Text that is not numeric throws NumberFormatException, which is not caught here.
		long retainLogDays = Long.parseLong(inputAppSettingDTO.getRetainLogdays()
                .trim());
		Long maxDays = Long.parseLong(env.getProperty("MAX_DAYS"));
		Long minDays = Long.parseLong(env.getProperty("MIN_DAYS"));
        // The bounds are inclusive. With MIN_DAYS 1 and MAX_DAYS 30, values from 1 to 30 pass,
        // while 0 and 31 fall through to the exception below.
        if (retainLogDays <= maxDays && retainLogDays >= minDays) {
			// The copy is made from the file as it was loaded, before saveInProperty overwrites
			// it. This is what undo restores, so the order must stay.
			InputAppSettingDTO propsCache = appSettingService.propsToAppSettingDTO(props);
			// With one key, each save replaces the previous copy, and undo can go back only one
			// step.
			getAppSettingCache().put(GUEST_USER_ID,propsCache,Operation.UPDATE);
			saveInProperty(inputAppSettingDTO, props);
            LocaleEventDTO localeEventDTO = new LocaleEventDTO();
			localeEventDTO.setLocale(inputAppSettingDTO.getLocale());
			localeEventDTO.setLocaleValue(inputAppSettingDTO.getLocaleValue());
			localeEventDTO.setGlobalPreferenceFlag(true);
            // The previous locale comes from the last GET's preference if there is one, otherwise
            // from the file copy taken above.
            PreferenceSettingDTO previousSetting = (preferenceSettingDTO != null) ? preferenceSettingDTO
                    : propsCacheToPreferenceSettingsDTO(propsCache);
            // The old value is trimmed and compared ignoring case; the new value is not trimmed.
            // For example, "en_US" against "de_DE" sets the table change flag to true.
            if (!previousSetting.getLocaleValue().trim()
                    .equalsIgnoreCase(inputAppSettingDTO.getLocaleValue())) {
                localeEventDTO.setTableChangeFlag(true);
            }
            else {
                localeEventDTO.setTableChangeFlag(false);
            }
			localeEventDTO.setInputAppSettingDTO(inputAppSettingDTO);
			// The event is published only after the new values are written to the file.
			localeChangePublisher.loacleChangeEvent(localeEventDTO);
			// The reply text uses the newly saved locale value, not the locale request parameter.
			String localeString = localeEventDTO.getLocaleValue();
			String message = appSettingService.getLocaleMessage(localeString, null, "bip-services","GLOBLE_PREFERENCE_NOT_EXIST");
			response.setMessage(message);
			return new ResponseEntity<>(responceMessage(response, inputAppSettingDTO,localeString), HttpStatus.OK);
        }
        // Reached only when the value is out of range. The bounds are appended to the message,
        // giving the message followed by "1 to 30" for the example limits.
        String message = appSettingService.getLocaleMessage(locale, null, "bip-services", "INVALID_LOG_DAYS");
        throw new ApSettingsInvalidRequestException(message + minDays + " to " + maxDays);

    }


    @ApiOperation(value = "About Information")
    @RequestMapping(value = "/about", method = RequestMethod.GET)
    public ResponseEntity<AboutInfoDTO> getAboutInfo(@RequestHeader(value = "Authorization") String authorization, @RequestParam(name = "locale") final String locale) throws
			IOException,
			ApI18nL10NInvalidDataException, InvalidAttributeValueException, InvalidRequestException, ParseException {
		aboutInfoService.getMetaInfo();
        AboutInfoDTO aboutInfo =aboutInfoService.getMetaInfo();
		// The installation info value wins; the Build_Date environment property is used only when
		// it is empty.
		String buildDate = aboutInfoService
				.readInstallationInfo("Product.buildDate");
		if (!StringUtils.isEmpty(buildDate)) {
			// formatter1 reads a full month name such as "March"; formatter writes it back in the
			// dd-MMM-yyyy form that preferencesDateFormateConvert parses.
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
			SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
			String date = formatter.format(formatter1.parse(buildDate));
			aboutInfo.setBuildDate(preferencesDateFormateConvert(date));
		} else {
			// This branch passes Build_Date unchanged, so that property must already be in
			// dd-MMM-yyyy form or parsing throws ParseException.
			aboutInfo.setBuildDate(preferencesDateFormateConvert(env.getProperty("Build_Date")));
		}
		String version = aboutInfoService.readInstallationInfo("Product.version");
		if (!StringUtils.isEmpty(version)) {
			aboutInfo.setVersion(version);
		} else {
			aboutInfo.setVersion(env.getProperty("Version"));
		}

		aboutInfo.setCopyright(appSettingService.getLocaleMessage(locale, null, "bip-services", "SICK_COPY_RIGHTS"));
		String copyrightMsg = appSettingService.getLocaleMessage(locale, null, "bip-services", "SICK_COPY_RIGHTS");
		aboutInfo.setCopyright(MessageFormat.format(copyrightMsg, env.getProperty("product.copyright.year")));
		aboutInfo.setCode(String.valueOf(HttpStatus.OK.value()));
		aboutInfo.setMessage(appSettingService.getLocaleMessage(locale, null, "bip-services", "SUCCESS_RESPONSE_MESSAGE"));
        return new ResponseEntity<>(aboutInfo, HttpStatus.OK);
	}

	// Changes the level of the named logback logger in the running context only; nothing is
	// written to configuration.
	@RequestMapping(value = "/loglevel/{loglevel}", method = RequestMethod.POST)
    public ResponseEntity<String> loglevel(@RequestHeader(value = "Authorization") String authorization,
										   @PathVariable("loglevel") String logLevel, @RequestParam("package") String packageName) throws
										   InvalidAttributeValueException, ApI18nL10NInvalidDataException {
		// Default reply locale; it is replaced only by a preferred locale that the i18n service
		// lists.
		String locale = "en_US";
        // An unknown package is rejected before any logger level is touched.
        if (!appSettingService.isValidPackage(packageName)) {
            throw new InvalidRequestException("Error, package does not exist: " + packageName);
        }
        // The cast requires SLF4J to be bound to logback; with any other binding it throws
        // ClassCastException.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Upper-casing makes the level case-insensitive, so "debug" sets DEBUG. An unknown name
        // throws without changing anything.
        switch (logLevel.toUpperCase()) {
            case "ALL":
                loggerContext.getLogger(packageName).setLevel(Level.ALL);
                break;
            case "DEBUG":
                loggerContext.getLogger(packageName).setLevel(Level.DEBUG);
                break;
            case "INFO":
                loggerContext.getLogger(packageName).setLevel(Level.INFO);
                break;
            case "WARN":
                loggerContext.getLogger(packageName).setLevel(Level.WARN);
                break;
            case "ERROR":
                loggerContext.getLogger(packageName).setLevel(Level.ERROR);
                break;
            case "OFF":
                loggerContext.getLogger(packageName).setLevel(Level.OFF);
                break;
            case "TRACE":
                loggerContext.getLogger(packageName).setLevel(Level.TRACE);
                break;
            default:
                throw new InvalidRequestException("Error, not a known loglevel: " + logLevel);
        }
		String mypreferencesetting = userPreferenceService.getTableUserPreference("mypreferencesetting");
		if (mypreferencesetting != null && !mypreferencesetting.isEmpty()) {
			// getString throws JSONException when the stored preference has no localeValue.
			JSONObject jsonObject = new JSONObject(mypreferencesetting);
			List<String> localeList = aPI18nL10nBIPService.retrieveLocales();
			if(localeList.contains(jsonObject.getString("localeValue"))) {
				locale = jsonObject.getString("localeValue");
			}
		}
        String message = appSettingService.getLocaleMessage(locale, null, "bip-services", "LOG_SETTING_MESSAGE");
        // {0} receives the level as sent, in its original case, and {1} receives the package name.
        return new ResponseEntity<>(java.text.MessageFormat.format(message, logLevel, packageName),
                HttpStatus.OK);
    }


    // Checks the four selected values against their lists from the file, then the idle timeout
    // pair, then that retain days is present. The first failing check's exception reaches the
    // caller.
    private void validate(InputAppSettingDTO inputAppSettingDTO, Properties props, String locale)
            throws ApI18nL10NInvalidDataException, ApSettingsInvalidRequestException {
        appSettingService.validateLogSettingFilter(inputAppSettingDTO.getDateFormat(), props.getProperty("DATE_FORMAT_LIST"),
                                                   locale);
        appSettingService.validateLogSettingFilter(inputAppSettingDTO.getTimeFormat(), props.getProperty("TIME_FORMAT_LIST"),
                                                   locale);
        appSettingService.validateLogSettingFilter(inputAppSettingDTO.getWeekStartsOn(), props.getProperty("WEEK_STARTS_ON_LIST"),
                                                   locale);
        appSettingService.validateLogSettingFilter(inputAppSettingDTO.getUnitSystem(), props.getProperty("UNIT_SYSTEM_LIST"),
                                                   locale);
		appSettingService.validateIdleTimeouAndIdleTimeoutReminder(inputAppSettingDTO.getIdleTimeout(),inputAppSettingDTO.getIdleTimeoutReminder(),locale);
        if (inputAppSettingDTO.getRetainLogdays() == null) {
            String message = appSettingService.getLocaleMessage(locale, null, "bip-services", "INVALID_LOG_DAYS");
            throw new ApSettingsInvalidRequestException(message);
        }
    }

    // Sets the selected values on the Properties loaded by the caller and stores the whole set.
    // Keys not set here, such as the *_LIST entries, are written back as they were loaded.
    private void saveInProperty(InputAppSettingDTO inputAppSettingDTO, Properties props) throws IOException {

        FileOutputStream out = new FileOutputStream(env.getProperty("setting.file.name"));
        props.setProperty("LOGS_TTL", inputAppSettingDTO.getRetainLogdays()
                .trim());
        props.setProperty("SELECTED_DATE_FORMAT", inputAppSettingDTO.getDateFormat()
                .trim());
        props.setProperty("SELECTED_TIME_FORMAT", inputAppSettingDTO.getTimeFormat()
                .trim());
        props.setProperty("SELECTED_WEEK_STARTS_ON", inputAppSettingDTO.getWeekStartsOn()
                .trim());
        props.setProperty("SELECTED_LOCALE", inputAppSettingDTO.getLocaleValue());
        props.setProperty("SELECTED_UNIT_SYSTEM", inputAppSettingDTO.getUnitSystem()
                .trim());
        // A null or empty idle value is stored as an empty string; any other value is trimmed
        // first.
        props.setProperty("IDLE_TIMEOUT_REMINDER",
		(ObjectUtils.isEmpty(inputAppSettingDTO.getIdleTimeoutReminder())) ? ""
                : inputAppSettingDTO.getIdleTimeoutReminder().trim());
        props.setProperty("IDLE_TIMEOUT", (ObjectUtils.isEmpty(inputAppSettingDTO.getIdleTimeout())) ? ""
                : inputAppSettingDTO.getIdleTimeout().trim());
        // With a null comment, store writes only its timestamp header line before the entries.
        props.store(out, null);
        out.close();

    }

    // Replaces any message already set. If the last GET saw LOGS_TTL "30" and the save sends "30",
    // the reply is GLOBAL_SETTING_MODIFIED_SUCCESSFULLY; if it sends "15", or no GET has run, the
    // reply is APP_SETTING_RESPONSE_MESSAGE.
    private ResponseDTO responceMessage(ResponseDTO response, InputAppSettingDTO inputAppSettingDTO, String locale) throws ApI18nL10NInvalidDataException {
        response.setCode(String.valueOf(HttpStatus.OK.value()));
        if (logTTL != null && !logTTL.isEmpty() && logTTL.trim()
                .equalsIgnoreCase(inputAppSettingDTO.getRetainLogdays()
                        .trim())) {
            String message = appSettingService.getLocaleMessage(locale, null, "bip-services", "GLOBAL_SETTING_MODIFIED_SUCCESSFULLY");
			response.setMessage(message);
        }
        else {
            String message = appSettingService.getLocaleMessage(locale, null, "bip-services", "APP_SETTING_RESPONSE_MESSAGE");
			response.setMessage(message);
		}
		return response;

	}

	// Parses a dd-MMM-yyyy date and passes its epoch milliseconds as a string to
	// dataConversionService, together with the user's stored preference JSON. The output follows
	// that user's chosen format.
	private String preferencesDateFormateConvert(String buildDate)
			throws InvalidAttributeValueException, JsonParseException, JsonMappingException, InvalidRequestException,
			IOException, ParseException {
		SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		// SimpleDateFormat.parse throws ParseException on bad input instead of returning null.
		Date date = formatter2.parse(buildDate);
		String licenseExpireDate = "";
		if (date != null) {
			String mypreferencesetting = userPreferenceService.getTableUserPreference("mypreferencesetting");
			licenseExpireDate = dataConversionService
					.formatedDateBasedOnPreference(String.valueOf(date.getTime()), mypreferencesetting, false);
		}
		return licenseExpireDate;
	}

	// Turns the file copy into a PreferenceSettingDTO with the last flag set to false. It is used
	// only when no GET-parsed preference exists.
	private PreferenceSettingDTO propsCacheToPreferenceSettingsDTO(InputAppSettingDTO propsCacheDTO) {
		return new PreferenceSettingDTO(propsCacheDTO.getDateFormat(), propsCacheDTO.getTimeFormat(), propsCacheDTO.getUnitSystem(), propsCacheDTO.getLocale(), propsCacheDTO.getLocaleValue(), propsCacheDTO.getIdleTimeout(), propsCacheDTO.getIdleTimeoutReminder(), false);
	}

	// Restores the settings copy kept by the last successful save, then asks the service to undo
	// the global preference.
	@ApiOperation(value = "Application Setting")
	@PreAuthorize("hasAnyAccess('MODIFY_GLOBALSETTING')")
	@RequestMapping(value = "/appsetting/undo", method = RequestMethod.PUT)
	public ResponseEntity<ResponseDTO> undoSaveAppSetting(@RequestHeader(value = "Authorization") String authorization, @RequestParam(name = "locale") final String locale) throws IOException, InvalidRequestException, ApI18nL10NInvalidDataException, InvalidAttributeValueException {
		ResponseDTO response = new ResponseDTO();
		// Uses the same key and operation as the put in saveAppSetting.
		InputAppSettingDTO inputAppSettingDTO = getAppSettingCache().get(GUEST_USER_ID, Operation.UPDATE);
		if(inputAppSettingDTO != null){
			FileInputStream in = new FileInputStream(env.getProperty("setting.file.name"));
			Properties props = new Properties();
			props.load(in);
			in.close();
			// The file is rewritten before the service undo runs. If the service then returns null
			// or UNDO_FAIL_MSG, the file stays restored, the copy is kept and the reply is 404.
			this.saveInProperty(inputAppSettingDTO, props);
			String resposeString = appSettingService.undoSaveGlobalPreferance();
			if((resposeString != null) && !resposeString.equalsIgnoreCase("UNDO_FAIL_MSG")) {
				// Removing the copy makes a second undo find nothing and answer 404.
				getAppSettingCache().remove(GUEST_USER_ID, Operation.UPDATE);
				String message = appSettingService.getLocaleMessage(locale, null, "bip-services", "UNDO_SUCCESSFUL_MSG");
				response.setMessage(message);
				return new ResponseEntity<>(response, HttpStatus.OK);
			}
		}
		// Reached when there is no stored copy or the service undo failed; both the body code and
		// the HTTP status are 404.
		response.setCode(String.valueOf(HttpStatus.NOT_FOUND.value()));
		String message = appSettingService.getLocaleMessage(locale, null, "bip-services", "UNDO_FAIL_MSG");
		response.setMessage(message);
		return new ResponseEntity<>(response, HttpStatus.NOT_FOUND);
	}
}
