/*
 * Exposes REST endpoints, scoped by a facility id in the URL, that read, add, update, delete,
 * clone, copy, import and export system configurations by handing each request to injected
 * services. Several write endpoints read the undo.enabled flag and, when it is set, ask the
 * configuration service to save the prior state before making the change, so the matching undo
 * endpoint has something to restore. Every undo endpoint runs only when that flag is set and
 * otherwise throws UndoNotEnabledException. Success texts come from the localized message service
 * for the request locale, and whole-facility import and export go through separate import and
 * export services.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.ImportResponseDTO;
import com.galrivio.il.commons.model.global.config.InputExportDTO;
import com.galrivio.il.commons.model.global.config.RedundantSystemCloneDTO;
import com.galrivio.il.commons.model.global.config.SystemCloneDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemCopyDTO;
import com.galrivio.il.commons.util.SystemConfigEnum;
import com.galrivio.ilcore.service.IExportFacilityConfig;
import com.galrivio.ilcore.service.IImportFacilityConfig;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;

import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * This class is a system controller class that provides REST APIs to add, delete, update and get the system.
 *
 */
@RestController
@RequestMapping("/fa/api/v1/config/facility/{facilityId:.*}/system")
public class SystemConfigController {

	/**
	 * Most endpoints delegate to this service, which does the real add, update, delete, clone,
	 * copy, snapshot and undo work.
	 */
	@Autowired
	ISystemConfigurationService systemConfigService;
	
	/**
	 * Used only by exportAllConfig to build the whole-facility export as a JSON string.
	 */
	@Autowired
	IExportFacilityConfig exportFacilityConfig;
	
	/**
	 * Resolves message keys in the "system-config" bundle into the text returned on successful
	 * delete, update and redundant add.
	 */
	@Autowired
	private ILocalizedMessagesService localizedMessagesService;
	
	/**
	 * Used only by addfacilityConfigByImport, first to import the uploaded file and then to turn
	 * the per-item results into one response code.
	 */
	@Autowired
	IImportFacilityConfig importFacilityConfig;
	
	/**
	 * Read only in deleteSystemById, to learn a system's type before it is removed.
	 */
	@Autowired
	private ISystemConfigurationCache systemConfigCache;

	/**
	 * Falls back to false when the property is absent. It decides both whether changes are
	 * snapshotted first and whether the undo endpoints do anything.
	 */
	@Value("${undo.enabled:false}")
	private boolean undoEnabled;

	/**
	 * This API can be used to get AAP system configuration list for particular facility
	 * 
	 * @param facilityId
	 *            --> FacilityId
	 * @return {@link ISystemConfig} list of AAP systems
	 */
	@CrossOrigin
	@GetMapping(value = "/aap", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	public List<ISystemConfig> getSystemConfigs(@PathVariable("facilityId") String facilityId) {
		return systemConfigService.getAapSystemConfigList();
	}

	/**
	 * The .* pattern on the path variables lets an id containing dots, such as "sys.v2", bind
	 * whole rather than being split at the dot.
	 */
	@CrossOrigin
	@GetMapping(value = "/aap/{systemId:.*}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	public ISystemConfig getAAPSystemConfig(@PathVariable("facilityId") String facilityId, @PathVariable String systemId)throws BaseException {
		return systemConfigService.getSystemConfig(facilityId, systemId);
	}

	@DeleteMapping("/{systemId:.*}")
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public ResponseEntity<String> deleteSystemById(@PathVariable("facilityId") String facilityId,
			@PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

			// The system is fetched before deletion because its type decides whether a snapshot is
			// taken. The snapshot must come before deleteSystem, since afterwards there is nothing
			// left to copy. Types compare case-insensitively, so "ACTIVE" or "passive" skip the
			// snapshot, while a null type makes both equalsIgnoreCase calls false and the system
			// is saved. If the lookup returns null, no snapshot is taken but deleteSystem is still
			// called.
			ISystemConfig systemConfig= systemConfigCache.getSystemForModification(facilityId, systemId);
			
			// Active and Passive systems are not saved for undo
			if (undoEnabled && systemConfig!=null &&  (!"Active".equalsIgnoreCase(systemConfig.getSystemType()) && !"Passive".equalsIgnoreCase(systemConfig.getSystemType()))) {
				systemConfigService.savePreviousSystem(facilityId, systemId);
			}

			systemConfigService.deleteSystem(facilityId, systemId);

		// The locale parameter defaults to en_US here, so the message lookup always receives a
		// locale string.
		String localizedMsg = localizedMessagesService.getLocalizedMessage("systemSuccessfullyDeleted", "system-config", locale);

		return new ResponseEntity<String>(localizedMsg, HttpStatus.OK);
	}

	/**
	 * This API can be used to Add AAP system configuration in IL
	 *
	 * @param facilityId
	 *            --> FacilityId
	 * @param authorization
	 *            --> Authorization for a call
	 * @param systemConfig
	 *            --> {@link SystemConfigDTO} System configuration object
	 * @throws BaseException
	 */
	@PostMapping(consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> addSystem(@PathVariable("facilityId") String facilityId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestBody SystemConfigDTO systemConfig,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale
			) throws BaseException {
		// A facility id already in the body is kept, and only a null or empty one is filled from
		// the path. For example, body "F2" with path "F1" reaches the service as "F2". A body id
		// of only spaces counts as not empty for StringUtils.isEmpty and is kept.
		if(StringUtils.isEmpty(systemConfig.getFacilityId())) {
			systemConfig.setFacilityId(facilityId);
		}
		// The @ApiParam default only documents the parameter for Swagger. @RequestParam sets no
		// default, so locale reaches the service as null when the query omits it.
		systemConfigService.addSystem(systemConfig,locale);
		// Responds 201 with an empty body. The created system is not returned.
		return new ResponseEntity<Void>(HttpStatus.CREATED);
	}

	/**
	 * This API can be used to update a AAP system configuration, system will be found by "id".
	 *
	 * @param facilityId
	 *            --> FacilityId
	 * @param systemId
	 *            --> System id to uniquely identify the system for a particular Facility
	 * @param authorization
	 *            --> Authorization for a call
	 * @param systemConfig
	 *            --> {@link SystemConfigDTO} System configuration object
	 * @throws BaseException
	 */
	@PutMapping(value = "/{systemId:.*}", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<String> updateSystem(@PathVariable("facilityId") String facilityId, @PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestBody SystemConfigDTO systemConfig,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale
			) throws BaseException {
		if(StringUtils.isEmpty(systemConfig.getFacilityId())) {
			systemConfig.setFacilityId(facilityId);
		}
		// The snapshot is taken before updateSystem so the undo endpoint can restore the state
		// from before this request.
		if(undoEnabled) {
			systemConfigService.savePreviousSystem(facilityId, systemId);
		}
		systemConfigService.updateSystem(facilityId, systemId, systemConfig, locale);

		String localizedMsg = localizedMessagesService.getLocalizedMessage("systemSuccessfullyUpdated", "system-config",
				locale);

		return new ResponseEntity<String>(localizedMsg, HttpStatus.OK);
	}

	/**
	 * This API can be used to get the AAP system configuration from IL
	 *
	 * @param facilityId
	 *            --> FacilityId
	 * @param systemId
	 *            --> System id to uniquely identify the system for a particular Facility
	 * @param authorization
	 *            --> Authorization for a call
	 * @param locale
	 *             --> Locale
	 * @throws BaseException
	 */
	@GetMapping(value = "/export/{systemId:.*}", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('DOWNLOAD_CONFIGURATION')")
	public ResponseEntity<String> exportSystemById(@PathVariable("facilityId") String facilityId, @PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestParam(value = "locale", required = false) String locale
			) throws BaseException {
		// The service takes a list of system ids, so the single path id is wrapped in a
		// one-element mutable list. The export comes back as a ready-made string body with 200.
		return new ResponseEntity<String>(systemConfigService.getSystemForExport(facilityId,new ArrayList<>(Arrays.asList(systemId)), locale), HttpStatus.OK);
	}

	@PostMapping("/add/import")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> addSystemByImport(
			@PathVariable("facilityId") String facilityId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestParam("file") MultipartFile file,
			@RequestParam("systemName") String systemName,
			@RequestParam("systemLabel") String systemLabel,
			@RequestParam(value = "locale", required = false) String locale) throws IOException, BaseException {
		// The uploaded file, the new name and label, and the caller's Authorization header go to
		// the service unchanged. Parsing and validation happen there.
		systemConfigService.addSystemByImport(file, systemName,systemLabel, facilityId, authorization, locale);
		return new ResponseEntity<Void>(HttpStatus.CREATED);
	}

	/**
	 * This API can be used to get AAP system configuration from IL by system clone
	 *
	 * @param facilityId
	 *            --> FacilityId
	 * @param systemId
	 *            --> System id to uniquely identify the system for a particular Facility
	 * @param authorization
	 *            --> Authorization for a call
	 * @throws BaseException
	 */
	@PostMapping(value = "/{systemId}/clone", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> cloneSystem(@PathVariable("facilityId") String facilityId,
			@PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestBody SystemCloneDTO systemClone,
			@RequestParam(value = "locale", required = false) String locale
			) throws BaseException {

		// The lookup always uses "en_US", whatever locale the request carries. The Active/Passive
		// check runs before the body is validated, so a request to clone an Active system fails
		// with the type message even when its body is empty.
		SystemConfigDTO systemConfig = systemConfigService.getSystemById(facilityId,systemId,"en_US");
		if(systemConfig!=null && (systemConfig.getSystemType().equalsIgnoreCase("Active") || systemConfig.getSystemType().equalsIgnoreCase("Passive"))){
			throw new ParameterValidationException("Not Possable to clone Active or Passive System.");
		}

		// ObjectUtils.isEmpty treats null, an empty collection, an empty array and an empty string
		// as empty, so at least one target entry is required.
		if(systemClone == null || ObjectUtils.isEmpty(systemClone.getSystems())){
			throw new ParameterValidationException("The system request contains invalids params.");
		}

		systemConfigService.cloneSystem(facilityId,systemId,systemClone.getSystems(), locale);
		return new ResponseEntity<Void>(HttpStatus.CREATED);
	}

	/**
	 * Unlike cloneSystem, this endpoint checks neither the source type nor the list and passes the
	 * body straight to the service.
	 */
	@PostMapping(value = "/{systemId}/clone/redundantsystem", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> cloneRedundantSystem(@PathVariable("facilityId") String facilityId,
			@PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestBody List<RedundantSystemCloneDTO> cloneSystemInfo,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException {
		systemConfigService.cloneRedundantSystem(facilityId,systemId,cloneSystemInfo, locale);
		return new ResponseEntity<Void>(HttpStatus.CREATED);
	}

	@PostMapping(value = "/{systemId}/copyConfig", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> copySystemConfiguration(@PathVariable("facilityId") String facilityId,
			@PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestBody SystemCopyDTO systemCopyDto
			) throws BaseException {

			// The snapshot covers the system ids listed in the request body, not the source id in
			// the path, and is taken before copySystem runs.
			if(undoEnabled) {
			systemConfigService.savePreviousSystem(facilityId, systemCopyDto.getSystemIds());
		}
		systemConfigService.copySystem(facilityId, systemId, systemCopyDto,authorization);
		return new ResponseEntity<Void>(HttpStatus.CREATED);
	}

	/**
	 * This API can be used to Add device Configuration in IL by file upload
	 *
	 * @param facilityId
	 *            --> FacilityId
	 * @param authorization
	 *            --> Authorization for a call
	 * @param file
	 *            --> JSON file as {@link MultipartFile} configurations for system in JSON file format
	 * @param systemId
	 *            --> System Id, for which device configs is to be added
	 * @param configurationkeys
	 *            --> Set of {@link SystemConfigEnum}
	 * @param locale
	 *              --> locale
	 * @return 200 if successfully imported
	 * @throws BaseException
	 * @throws IOException
	 */
	@PutMapping("/import/{systemId:.*}")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> addOrUpdateConfigurationsInSystemByFile (
			@PathVariable("facilityId") String facilityId,
			@PathVariable String systemId,
			@RequestHeader("Authorization") String authorization,
			@RequestParam("file") MultipartFile file,
			@RequestParam("configurationKeys") SortedSet<SystemConfigEnum> configurationkeys,
			@RequestParam(value = "locale", required = false) String locale)
			throws BaseException, IOException {

			// A null or empty upload is rejected with "File is empty" before the name is looked
			// at.
			if (file != null && !file.isEmpty()) {
				// The extension is whatever follows the last dot, compared case-insensitively.
				// "cfg.backup.JSON" splits into ["cfg","backup","JSON"] and is accepted, while
				// "config" with no dot yields "config" and is rejected.
				String[] fileFrags = file.getOriginalFilename().split("\\.");
				String extension = fileFrags[fileFrags.length - 1];
				if ("json".equalsIgnoreCase(extension)) {

					// The snapshot is taken only after the file has passed both checks, so a
					// rejected upload leaves the saved previous state untouched.
					if(undoEnabled) {
						systemConfigService.savePreviousSystem(facilityId, systemId);
					}
					// Spring binds the configurationKeys parameter into a sorted set of
					// SystemConfigEnum values, so repeated keys collapse into one before reaching
					// the service.
					systemConfigService.addOrUpdateSystemConfigurations(facilityId,  systemId,file, configurationkeys, authorization, locale);
					return new ResponseEntity<Void>(HttpStatus.OK);
				}


				else
					throw new ParameterValidationException("Only json file is accepted");
			}
			else
				throw new ParameterValidationException("File is empty");
	}

	/**
	 * The raw request body string is passed to the service as is. Its format is interpreted there,
	 * not here.
	 */
	@PutMapping("/add/undo")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> undoAddSystem(@PathVariable("facilityId") String facilityId,
			@RequestBody String systemNameObj,
			@RequestHeader(value = "Authorization") String authorization) throws BaseException {
		if(undoEnabled) {
			systemConfigService.undoAddSystem(facilityId,systemNameObj);
			return new ResponseEntity<Void>(HttpStatus.OK);
		} else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}

	}

	@PutMapping("/{systemId:.*}/update/undo")
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<Void> undoUpdateSystem(@PathVariable("facilityId") String facilityId, @PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException {
		// The locale may be null here, since the parameter has no default.
		if(undoEnabled) {
			systemConfigService.undoUpdateSystem(facilityId,systemId,locale);
			return new ResponseEntity<Void>(HttpStatus.OK);
		}else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}	
		
	}

	/**
	 * The path variable is named sysId here, unlike systemId elsewhere, and the Authorization
	 * header is forwarded to the service.
	 */
	@PutMapping("/{sysId:.*}/delete/undo")
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public ResponseEntity<Void> undoDeleteSystem(@PathVariable("facilityId") String facilityId, @PathVariable String sysId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException {
		if(undoEnabled) {
			systemConfigService.undoDeleteSystem(facilityId, sysId,authorization,locale);
			return new ResponseEntity<Void>(HttpStatus.OK);
		}else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
		
	}

	@PutMapping("/{systemId:.*}/import/undo")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> undoAddOrUpdateConfigurationsInSystemByFile(@PathVariable("facilityId") String facilityId,
			@PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestBody String configurationkeys) throws BaseException {
		
		// The body arrives as a plain string of configuration keys, not the sorted enum set used
		// by the import endpoint it reverses.
		if(undoEnabled) {
			systemConfigService.undoAddOrUpdateSystemConfigurations(facilityId,systemId,configurationkeys,authorization);
			return new ResponseEntity<Void>(HttpStatus.OK);
		}else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
		
		
	}

	@PutMapping("/{systemId:.*}/copy/undo")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> undoCopySystem(@PathVariable("facilityId") String facilityId, @PathVariable String systemId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestBody SystemCopyDTO systemCopyDto) throws BaseException {
		
		// Only the body DTO goes to the service. The path systemId is not passed on.
		if(undoEnabled) {
			systemConfigService.undoCopySystem(facilityId, systemCopyDto,authorization);
			return new ResponseEntity<Void>(HttpStatus.OK);
		}else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
		
		
	}

	@PutMapping("/clone/undo")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> undoCloneSystem(@PathVariable("facilityId") String facilityId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestBody String clonedSystemNames) throws BaseException {
		
		// Both conditions must hold, so an empty or null body with undo enabled also ends in
		// UndoNotEnabledException rather than a different error.
		if(undoEnabled && !StringUtils.isEmpty(clonedSystemNames)) {
			systemConfigService.undoCloneSystem(facilityId, clonedSystemNames);
			return new ResponseEntity<Void>(HttpStatus.OK);
		}else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
		
		
	}
	
	@PostMapping(value = "/exportallconfig", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('DOWNLOAD_CONFIGURATION')")
	public ResponseEntity<String> exportAllConfig(@PathVariable("facilityId") String facilityId,
			@RequestHeader(value = "Authorization") String authorization,@RequestBody InputExportDTO inputExportDTO
			) throws BaseException, InvalidAttributeValueException, ConfigurationException, IOException {
		
		// Each of the twelve selection flags must be present. Any null flag gives 400 with a fixed
		// text, while an explicit false is accepted and passed on to the exporter.
		if(inputExportDTO.isSystemsSelected()==null || inputExportDTO.isImageServersSelected()==null || inputExportDTO.isSoftwareSettingsSelected()==null
		|| inputExportDTO.isUserpreferencesSelected()==null || inputExportDTO.isAllocatedShiftsSelected()==null || inputExportDTO.isExternalDashboardsSelected()==null
		|| inputExportDTO.isLdapSettingsSelected()==null|| inputExportDTO.isNotificationSettingsSelected()==null || inputExportDTO.isMqttConfig()==null || inputExportDTO.isNodeRedConfig()==null
		||inputExportDTO.isControlBoxConfigSelected()==null || inputExportDTO.isMscParametersSelected() ==null) {
			return new ResponseEntity<String>("Input DTO Cannot be empty ",HttpStatus.BAD_REQUEST);
		}
		else {
			String jsonString ="";
			// The exporter receives the facility id, the caller's Authorization header and the
			// whole selection DTO, and its JSON string becomes the 200 body.
			jsonString=exportFacilityConfig.exportAllConfig(facilityId,authorization,inputExportDTO);
			return new ResponseEntity<String>(jsonString,HttpStatus.OK);
			} 
		
	}
	
	@PostMapping("/add/importallconfig")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Map<String, ImportResponseDTO>> addfacilityConfigByImport(
			@PathVariable("facilityId") String facilityId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestParam("file") MultipartFile file,
			@RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws IOException, BaseException {

		Map<String, ImportResponseDTO> responseMap = new HashMap<>();
		// The initial empty map is replaced by the importer's result, which maps item keys to
		// their individual import outcomes.
		responseMap = importFacilityConfig.importFacilityConfigbyFile(file, facilityId, authorization, locale);
		ImportResponseDTO responSeDTO = new ImportResponseDTO();
		// The overall outcome is derived from the per-item map, and its numeric code becomes the
		// HTTP status. HttpStatus.valueOf throws IllegalArgumentException for a code with no
		// matching status. The full per-item map is returned as the body whatever that status is.
		responSeDTO = importFacilityConfig.evaluateResponse(responseMap,locale );
		return new ResponseEntity<>(responseMap, HttpStatus.valueOf(responSeDTO.getCode()));
	}
	
	/**
	 * This API can be used to add a AAP system with systems configuration (Redundant system types).
	 *
	 * @param facilityId
	 *            --> FacilityId
	 * @param authorization
	 *            --> Authorization for a call
	 * @param systems
	 *            --> list of {@link SystemConfigDTO} System configuration objects
	 * @throws BaseException
	 */
	@PostMapping(value = "/add/redundantSystem", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<String> addRedundantSystems(@PathVariable("facilityId") String facilityId,
			@RequestHeader(value = "Authorization") String authorization,
			@RequestParam(value = "setupName", required = true) String setupName,
			@RequestBody List<SystemConfigDTO> systems,
			@RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException, InvalidAttributeValueException, IOException {
		// The service always receives "en_US", while the success message below uses the request
		// locale, which itself defaults to en_US. The setupName parameter is required, so a
		// request without it fails binding before this line.
		systemConfigService.addRedundantSystems(systems, "en_US", facilityId, setupName);
		String localizedMsg = localizedMessagesService.getLocalizedMessage("systemSuccessfullyAdded", "system-config",
				locale);
		return new ResponseEntity<String>(localizedMsg, HttpStatus.OK);
	}

	@CrossOrigin
	@GetMapping("/disable")
	public ResponseEntity<Void> updateDisable(@PathVariable("facilityId") String facilityId,
			@RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {
		// A GET request triggers the service's disable step for the path facility and returns 200
		// with no body.
		systemConfigService.disable(facilityId,locale);
		return new ResponseEntity<Void>(HttpStatus.OK);
	}
}
