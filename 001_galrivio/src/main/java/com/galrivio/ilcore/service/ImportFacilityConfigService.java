/*
 * Reads one uploaded JSON file into ImportAllFacilityConfigDTO and imports each section the file
 * contains through the service that owns it. Each section's response is kept in a map under its
 * status key. Sections run one after another in a fixed order. Most are wrapped by run, which
 * turns a thrown exception into a 412 entry so the remaining sections still go ahead.
 * evaluateResponse then folds the map into one overall status. Systems are imported before the
 * parameter section, which looks systems up by name, so systems added by the same file can already
 * be found there.
 */
package com.galrivio.ilcore.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.service.IApLoginUserPreferencesService;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleRequestDTO;
import com.galrivio.ap.components.ruleEngine.service.IRuleService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.il.commons.model.global.SettingCategoryDTO;
import com.galrivio.il.commons.model.global.SettingDTO;
import com.galrivio.il.commons.model.global.config.ImportResponseDTO;
import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.il.commons.model.global.config.ParametersExportDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.model.ImportAllFacilityConfigDTO;
import com.galrivio.ilcore.service.config.IControlBoxService;
import com.galrivio.ilcore.service.config.IImageServerService;
import com.galrivio.ilcore.service.config.IIntegratedAppService;
import com.galrivio.ilcore.service.config.IMaxwellConnectService;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.util.ImportAllFacilityConfigConstants;
import com.galrivio.ilcore.util.convertor.SystemConfigConvertor;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestOperations;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Imports a facility configuration file written by {@link ExportFacilityConfigService}. Each
 * section present in the file is imported on its own, and gets its own response under its key.
 */
@Service
public class ImportFacilityConfigService implements IImportFacilityConfig {

    private static final Logger LOG = LoggerFactory.getLogger(ImportFacilityConfigService.class);

    /** Key of the guest user's preferences, as written by the export. */
    private static final long GUEST_USER_ID = -99L;

    @Autowired
    private ISystemConfigurationService systemConfigService;

    @Autowired
    private SystemConfigConvertor systemConvertor;

    @Autowired
    private IImageServerService imageService;

    @Autowired
    private ISoftwareSettingsService softwareService;

    @Autowired
    private IShiftService shiftService;

    @Autowired
    private IIntegratedAppService integratedAppService;

    @Autowired
    private IApLoginSettingsService apLoginSettingsService;

    @Autowired
    @Lazy
    private IApLoginUserPreferencesService loginUserPreferenceService;

    @Autowired
    private IRuleService ruleService;

    @Autowired
    private IControlBoxService controlBoxService;

    @Autowired
    private IMaxwellConnectService mscService;

    @Autowired
    private INodeRedServicePackage noderedService;

    @Autowired
    private IServicesProperties configuration;

    @Autowired
    private RestOperations rest;

    /**
     * Unknown properties are ignored so that a file with fields this DTO lacks still parses. The
     * time module lets java.time values be read and written. The same mapper also turns guest
     * settings back into text and converts rules into requests.
     */
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Lets each section's work be handed to run as a lambda that may throw checked exceptions,
     * which Runnable would not allow.
     */
    @FunctionalInterface
    private interface ImportStep {
        void run() throws Exception;
    }

    @Override
    public Map<String, ImportResponseDTO> importFacilityConfigbyFile(MultipartFile file, String facilityId,
            String authorization, String locale) throws IOException, BaseException {
        ImportAllFacilityConfigDTO config;
        try {
            // Any read or parse failure rejects the whole file before any section is imported, so
            // nothing is changed for a malformed file.
            config = mapper.readValue(file.getInputStream(), ImportAllFacilityConfigDTO.class);
        } catch (IOException e) {
            LOG.error("Invalid facility configuration file {}. Error: {}", file.getOriginalFilename(), e.getMessage());
            throw new ParameterValidationException(ImportAllFacilityConfigConstants.InvalidJsonFileMsg);
        }
        Map<String, ImportResponseDTO> responseMap = new HashMap<>();

        // A section is imported only when present. A missing section gets no entry in the map, so
        // evaluateResponse counts it neither as a success nor as a failure.
        if (config.getSystems() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.SYSTEM_IMPORT_STATUS,
                    () -> importSystems(config.getSystems(), facilityId, locale));
        }
        // This section is not wrapped by run, and its response comes from the image service
        // itself. An exception thrown here leaves this method instead of being recorded, and every
        // later section is skipped.
        if (config.getImageServerList() != null) {
            responseMap.put(ImportAllFacilityConfigConstants.MS_IMPORT_STATUS,
                    imageService.saveImportedImageServers(config.getImageServerList()));
        }
        if (config.getSoftwareSettingsDto() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.SOFTWARE_SETTINGS_IMPORT_STATUS,
                    () -> importSoftwareSettings(config.getSoftwareSettingsDto().getSoftwareSettings(), facilityId));
            // Guest settings are tried only when the software settings section is present, and
            // they get their own status key. They are written back to a JSON string because
            // editGustUserSettings takes text.
            if (config.getSoftwareSettingsDto().getGuestSettings() != null) {
                run(responseMap, ImportAllFacilityConfigConstants.GUEST_SETTINGS_IMPORT_STATUS,
                        () -> softwareService.editGustUserSettings(
                                mapper.writeValueAsString(config.getSoftwareSettingsDto().getGuestSettings())));
            }
        }
        if (config.getUserpreferences() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.USER_PREFERENCES_IMPORT_STATUS,
                    () -> importPreferences(config.getUserpreferences()));
        }
        if (config.getExternalDashboards() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.EXTERNAL_DASHBOARDS_IMPORT_STATUS, () -> {
                // Servers are saved one at a time. A failure partway leaves the earlier ones saved
                // while the whole section is reported as 412.
                for (IntegratedAppServerDTO appServer : config.getExternalDashboards()) {
                    integratedAppService.saveAppServer(appServer);
                }
            });
        }
        if (config.getLdapSettings() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.LDAP_DASHBOARDS_IMPORT_STATUS,
                    () -> apLoginSettingsService.createOrUpdateLdapSettings(config.getLdapSettings()));
        }
        // Unlike the other sections, an empty shift list is skipped too, so it adds no entry.
        if (config.getAllocatedShifts() != null && !config.getAllocatedShifts().isEmpty()) {
            run(responseMap, ImportAllFacilityConfigConstants.SHIFTS_IMPORT_STATUS,
                    () -> shiftService.addShift(facilityId, config.getAllocatedShifts(), locale));
        }
        if (config.getNotificationSettings() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.NOTIFICATIONS_IMPORT_STATUS,
                    () -> importNotifications(config.getNotificationSettings()));
        }
        if (config.getControlboxes() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.CONTROL_BOX_IMPORT_STATUS, () -> {
                for (ControlBoxDTO controlBox : config.getControlboxes()) {
                    // Clearing the id makes each box be added as a new one rather than with the id
                    // it had in the file.
                    controlBox.setId(null);
                    controlBoxService.addNewControlBox(controlBox, locale);
                }
            });
        }
        if (config.getMscParameters() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.MSC_PARAMETERS_IMPORT_STATUS,
                    () -> importMscParameters(config.getMscParameters(), facilityId, authorization, locale));
        }
        if (config.getMqttConfig() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.MQTT_IMPORT_STATUS,
                    () -> importMqttFeeds(config.getMqttConfig()));
        }
        if (config.getNodeRedConfig() != null) {
            run(responseMap, ImportAllFacilityConfigConstants.NODE_RED_IMPORT_STATUS,
                    () -> noderedService.saveUrl(config.getNodeRedConfig()));
        }
        return responseMap;
    }

    /**
     * All sections imported gives 200, none gives 412, and a mix gives 206.
     */
    @Override
    public ImportResponseDTO evaluateResponse(Map<String, ImportResponseDTO> importResponseMap, String locale)
            throws BaseException {
        // Counts the sections whose code is 200. Example: codes 200, 200 and 412 give 2 of 3, so
        // the result is 206. An empty map gives 0 == 0 and therefore 200.
        long succeeded = importResponseMap.values().stream()
                .filter(response -> response.getCode() == HttpStatus.OK.value()).count();
        if (succeeded == importResponseMap.size()) {
            return response(HttpStatus.OK, ImportAllFacilityConfigConstants.successMessage, null);
        }
        if (succeeded == 0) {
            return response(HttpStatus.PRECONDITION_FAILED, ImportAllFacilityConfigConstants.errorMessage, null);
        }
        return response(HttpStatus.PARTIAL_CONTENT, ImportAllFacilityConfigConstants.partialSuccessMessage, null);
    }

    /**
     * Records 200 under the key when the step completes. Any Exception, checked or runtime, is
     * logged, with its stack trace only at trace level, and recorded as 412 with its message as
     * the single error. String.valueOf turns a null message into "null" rather than a null entry.
     * A later put with the same key replaces an earlier one.
     */
    private void run(Map<String, ImportResponseDTO> responseMap, String key, ImportStep step) {
        try {
            step.run();
            responseMap.put(key, response(HttpStatus.OK, ImportAllFacilityConfigConstants.successMessage, null));
        } catch (Exception e) {
            LOG.error("Import of {} failed. Error: {}", key, e.getMessage());
            LOG.trace(e.getMessage(), e);
            responseMap.put(key, response(HttpStatus.PRECONDITION_FAILED, ImportAllFacilityConfigConstants.errorMessage,
                    Collections.singletonList(String.valueOf(e.getMessage()))));
        }
    }

    private static ImportResponseDTO response(HttpStatus status, String messageKey, List<String> errors) {
        ImportResponseDTO response = new ImportResponseDTO();
        response.setCode(status.value());
        response.setStatus(status.toString());
        response.setMessageKey(messageKey);
        response.setErrorMessages(errors);
        return response;
    }

    /**
     * A system whose name already exists is updated, any other is added.
     */
    private void importSystems(List<SystemConfigImportDTO> systems, String facilityId, String locale)
            throws BaseException {
        // Systems are matched by name, not by the id in the file. Each one is stored before the
        // next is read, so a failure stops the loop with the earlier systems already saved.
        for (SystemConfigImportDTO system : systems) {
            SystemConfigDTO systemDTO = systemConvertor.convertSystem(system);
            systemDTO.setFacilityId(facilityId);
            // Group links from the file are dropped, as in the single system import.
            systemDTO.setSystemGroups(new ArrayList<>());
            Optional<SystemConfigUIDTO> existing = systemConfigService.getSystemByName(system.getSystemName(), locale);
            if (existing.isPresent()) {
                // The existing id is copied into the DTO as well as passed to updateSystem, so the
                // stored system keeps its id.
                systemDTO.setSystemId(existing.get().getSystemId());
                systemConfigService.updateSystem(facilityId, existing.get().getSystemId(), systemDTO, locale);
            } else {
                // Clearing the id lets addSystem treat the system as new instead of using an id
                // from the file.
                systemDTO.setSystemId(null);
                systemConfigService.addSystem(systemDTO, locale);
            }
        }
    }

    private void importSoftwareSettings(List<SettingCategoryDTO> categories, String facilityId) throws BaseException {
        // Null categories make this step a no-op that still counts as a success.
        if (categories == null) {
            return;
        }
        for (SettingCategoryDTO category : categories) {
            for (SettingDTO setting : category.getSettings()) {
                // Settings without a value are skipped. For the rest, only the value's code is
                // stored, addressed by the category code and the setting code.
                if (setting.getValue() != null) {
                    softwareService.updateSoftwareSetting(facilityId, category.getCode(), setting.getCode(),
                            setting.getValue().getCode());
                }
            }
        }
    }

    /**
     * Keys are user ids as text, for example "42" or "-99". A user with stored preferences has
     * them replaced, and a user without them gets new ones. The exception is the guest, whose
     * missing preferences are not created. A non-numeric key makes parseLong throw, which fails
     * the section with the entries before it already applied.
     */
    private void importPreferences(Map<String, String> preferences) throws Exception {
        for (Map.Entry<String, String> entry : preferences.entrySet()) {
            long userId = Long.parseLong(entry.getKey());
            if (loginUserPreferenceService.getPreferences(userId) != null) {
                loginUserPreferenceService.editUserPreference(entry.getValue(), userId);
            } else if (userId != GUEST_USER_ID) {
                loginUserPreferenceService.createUserPreferences(entry.getValue(), userId);
            }
        }
    }

    /**
     * The map key is the rule type id. Each exported rule is converted field by field into a
     * request, given that type id, and added as a new rule.
     */
    private void importNotifications(Map<Integer, List<RuleDTO>> notifications) throws Exception {
        for (Map.Entry<Integer, List<RuleDTO>> entry : notifications.entrySet()) {
            for (RuleDTO rule : entry.getValue()) {
                RuleRequestDTO ruleRequest = mapper.convertValue(rule, RuleRequestDTO.class);
                ruleRequest.setRuleTypeId(entry.getKey());
                ruleService.addRule(ruleRequest);
            }
        }
    }

    /**
     * The export names each system by its name, which is mapped back to the system id here.
     */
    private void importMscParameters(List<ParametersExportDTO> parameters, String facilityId, String authorization,
            String locale) throws BaseException {
        for (ParametersExportDTO systemParameters : parameters) {
            // getSystemId carries the system's name here. If no system has that name, the value is
            // passed on unchanged and used as a system id.
            Optional<SystemConfigUIDTO> system = systemConfigService.getSystemByName(systemParameters.getSystemId(), locale);
            String systemId = system.isPresent() ? system.get().getSystemId() : systemParameters.getSystemId();
            mscService.updateApplicationParameters(facilityId, systemId, systemParameters.getParameters(),
                    authorization, locale);
        }
    }

    /**
     * The config text must be a JSON array. Each element is posted on its own, as its JSON text,
     * to the feed add endpoint under the getDacqUrl base. Text that is not an array makes the
     * JSONArray constructor throw, which fails the section before any post.
     */
    private void importMqttFeeds(String mqttConfig) {
        URI uri = UriComponentsBuilder.fromUriString(configuration.getDacqUrl() + "/fa/api/v1/mqtt-feed/add").build()
                .toUri();
        JSONArray feeds = new JSONArray(mqttConfig);
        for (int i = 0; i < feeds.length(); i++) {
            rest.postForObject(uri, feeds.get(i).toString(), String.class);
        }
    }
}
