/*
 * Builds one indented JSON export of a facility's configuration that holds only the sections the
 * caller picked in an InputExportDTO. exportAllConfig checks that at least one section is picked,
 * fetches each picked section from its own injected service, and fills an
 * ExportAllFacilityConfigDTO. Before the DTO is serialized, image servers and notification rules
 * are rewritten so that system ids become system names and device ids become device numbers. Each
 * MSC parameter entry also needs the one controller IP address found in the system configuration
 * cache. Every lookup uses the fixed DEFAULT_LOCALE.
 */
package com.galrivio.ilcore.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.service.IApLoginUserPreferencesService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;
import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.dto.AttributeValuesCustomObject;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.service.IRuleService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.exception.ExportException;
import com.galrivio.il.commons.exception.MWCServiceException;
import com.galrivio.il.commons.exception.MWCServiceValidationException;
import com.galrivio.il.commons.exception.ServiceInputValidationException;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.il.commons.model.global.GuestSettingDTO;
import com.galrivio.il.commons.model.global.SettingCategoryDTO;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.InputExportDTO;
import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.il.commons.model.global.config.ParametersExportDTO;
import com.galrivio.il.commons.model.global.config.SoftwareSettingsDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.maxwell.ParametersDTO;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.model.ExportAllFacilityConfigDTO;
import com.galrivio.ilcore.service.config.IControlBoxService;
import com.galrivio.ilcore.service.config.IImageServerService;
import com.galrivio.ilcore.service.config.IIntegratedAppService;
import com.galrivio.ilcore.service.config.IMaxwellConnectService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * A Spring singleton bean; most collaborators are injected by field, and the image, preference,
 * user-details and integrated-app services are injected through the setters further down.
 */
@Service
public class ExportFacilityConfigService implements IExportFacilityConfig {

    private static final Logger LOG = LoggerFactory.getLogger(ExportFacilityConfigService.class);

    @Autowired
    ISystemConfigurationService systemConfigService;

    @Autowired
    private IRuleService ruleService;

    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    @Autowired
    private IShiftService shiftService;

    @Autowired
    IApLoginSettingsService apLoginSettingsService;

    /**
     * Set only by setService, so it stays null if that setter is never called.
     */
    private IImageServerService imageservice;

    @Autowired
    ISoftwareSettingsService softwareService;

    private IApLoginUserPreferencesService loginUserPreferenceService;

    @Autowired
    private IServicesProperties configuration;

    @Autowired
    RestOperations rest;

    @Autowired
    INodeRedServicePackage noderedService;

    @Autowired
    private IControlBoxService controlBoxService;

    @Autowired
    private IMaxwellConnectService mscService;

    /**
     * Set through setIntegratedAppServerService and read only when external dashboards are
     * selected.
     */
    private IIntegratedAppService inegratAppService;

    /**
     * Every lookup in this class passes this locale; no caller-supplied locale reaches the
     * services.
     */
    public String DEFAULT_LOCALE = "en_US";

    private ApLoginCustomUserDetailsService customUserDetailsService;

    /**
     * Returns the pretty-printed JSON of the export DTO, with unselected sections left unset on
     * it. A null input or a request with nothing selected ends in ParameterValidationException
     * before any service is called.
     */
    @Override
    public String exportAllConfig(String facilityId, String authorization, InputExportDTO inputExportDTO)
            throws BaseException, InvalidAttributeValueException, ExportException, ConfigurationException, IOException {
        if (inputExportDTO == null) {
            throw new ParameterValidationException("Invalid Json Input , input is empty !! ");
        }
        // Validation runs before any lookup, so a request with nothing selected never touches the
        // services.
        validateExportRequest(inputExportDTO);
        List<SettingCategoryDTO> settingcategorylist = new ArrayList<>();
        SoftwareSettingsDTO softwareSettingDto = new SoftwareSettingsDTO();
        List<GuestSettingDTO> guestSettings = new ArrayList<>();
        Set<ShiftDTO> allocatedShifts = new HashSet<>();
        List<IntegratedAppServerDTO> externalDashboards = new ArrayList<>();
        Map<Integer, List<RuleDTO>> notificationSettings = new HashMap<>();
        ExportAllFacilityConfigDTO exportConfigDTO = new ExportAllFacilityConfigDTO();

        // Systems, image servers and MSC parameters are id-list selections, where null or an empty
        // list means not selected. The other sections are Boolean flags, and Boolean.TRUE.equals
        // treats a null flag as false.
        if (inputExportDTO.isSystemsSelected() != null && !inputExportDTO.isSystemsSelected().isEmpty()) {
            exportConfigDTO.setSystems(getSystems(DEFAULT_LOCALE, facilityId, inputExportDTO));
        }

        if (inputExportDTO.isImageServersSelected() != null && !inputExportDTO.isImageServersSelected().isEmpty()) {
            exportConfigDTO.setImageServerList(getMediaServer(DEFAULT_LOCALE, inputExportDTO));
        }
        // Runs only when getMediaServer returned a non-empty set, so the immutable empty set it
        // can return is never handed on for rewriting.
        if (exportConfigDTO.getImageServerList() != null &&
                !ObjectUtils.isEmpty(exportConfigDTO.getImageServerList())) {
            modifyMediaServer(DEFAULT_LOCALE, exportConfigDTO, facilityId);
        }
        // Facility setting categories and guest settings are merged into one SoftwareSettingsDTO.
        if (Boolean.TRUE.equals(inputExportDTO.isSoftwareSettingsSelected())) {
            settingcategorylist = softwareService.getSoftwareSettings(facilityId, DEFAULT_LOCALE);
            guestSettings = softwareService.getGuestUserSettings();
            softwareSettingDto.setSoftwareSettings(settingcategorylist);
            softwareSettingDto.setGuestSettings(guestSettings);
            exportConfigDTO.setSoftwareSettingsDto(softwareSettingDto);
        }

        if (Boolean.TRUE.equals(inputExportDTO.isUserpreferencesSelected())) {
            exportConfigDTO.setUserpreferences(fetchPreferences());
        }

        if (Boolean.TRUE.equals(inputExportDTO.isExternalDashboardsSelected())) {
            externalDashboards = inegratAppService.getAll();
            exportConfigDTO.setExternalDashboards(externalDashboards);
        }

        if (Boolean.TRUE.equals(inputExportDTO.isLdapSettingsSelected())) {
            exportConfigDTO.setLdapSettings(apLoginSettingsService.getLdapSettings());
        }

        if (Boolean.TRUE.equals(inputExportDTO.isAllocatedShiftsSelected())) {
            allocatedShifts = shiftService.getAllShiftsInFacility(facilityId);
            exportConfigDTO.setAllocatedShifts(allocatedShifts);
        }

        // Rules come back grouped by event type for all events; they are rewritten in place by
        // modifyNotificationSettings before they are attached.
        if (Boolean.TRUE.equals(inputExportDTO.isNotificationSettingsSelected())) {
            notificationSettings = ruleService.getRules(DEFAULT_LOCALE);
            modifyNotificationSettings(facilityId, notificationSettings);
            exportConfigDTO.setNotificationSettings(notificationSettings);
        }

        if (Boolean.TRUE.equals(inputExportDTO.isControlBoxConfigSelected())) {
            // Passes isStartUp as true, the same as a startup-time fetch.
            exportConfigDTO.setControlboxes(getControlBoxes(DEFAULT_LOCALE, true));
        }

        // Builds one ParametersExportDTO per selected system id, in input order; an exception for
        // any one id aborts the whole export.
        if (inputExportDTO.isMscParametersSelected() != null
                && !ObjectUtils.isEmpty(inputExportDTO.isMscParametersSelected())) {
            List<ParametersExportDTO> mscExportlist = new ArrayList<>();
            for (String id : inputExportDTO.isMscParametersSelected()) {
                mscExportlist.add(getMscParameters(facilityId, id, authorization));
            }
            exportConfigDTO.setMscParameters(mscExportlist);
        }

        // getMqttConfig returns null on a REST failure, so a missing MQTT section does not stop
        // the export.
        if(Boolean.TRUE.equals(inputExportDTO.isMqttConfig())){
            exportConfigDTO.setMqttConfig(getMqttConfig());
        }
        if(Boolean.TRUE.equals(inputExportDTO.isNodeRedConfig())){
            exportConfigDTO.setNodeRedConfig(getNoderedConfig());
        }
         String jsonString = "";
        try {
            // A fresh mapper per call with JavaTimeModule, so java.time fields serialize. With
            // timestamps disabled they become ISO-8601 strings, not numbers or arrays.
            ObjectMapper mapper = new ObjectMapper();
            JavaTimeModule module = new JavaTimeModule();
            mapper.registerModule(module);
            mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
            mapper.enable(SerializationFeature.INDENT_OUTPUT);
            jsonString = mapper.writeValueAsString(exportConfigDTO);
        } catch (JsonProcessingException e) {
            // Serialization failures are rethrown as ExportException carrying Jackson's message.
            throw new ExportException(
                    "Unable to retrieve Config details due to JsonProcessing Exception." + e.getMessage());
        }
         return jsonString;
    } 

    /**
     * Looks up each selected id in order and silently drops ids that resolve to null. For example,
     * ids ["a","b"] with "b" unknown give a one-element list. If none resolve, an immutable empty
     * list is returned.
     */
    private List<SystemConfigDTO> getSystems(String locale, String facilityId, InputExportDTO inputExportDTO)
            throws BaseException {

        List<SystemConfigDTO> systemlist = new ArrayList<>();
        for (String systemids : inputExportDTO.isSystemsSelected()) {
            SystemConfigDTO systemconfig = systemConfigService.getSystemById(facilityId, systemids, locale);
            if (systemconfig != null) {
                systemlist.add(systemconfig);
            }
        }
        if (systemlist.isEmpty()) {
            return Collections.emptyList();
        }
        return systemlist;
    }

    /**
     * Delegates the selection to the image server service and returns an immutable empty set when
     * nothing matches.
     */
    private Set<ImageServerDTO> getMediaServer(String locale, InputExportDTO inputExportDTO) {       
            List<String> selectedIds = inputExportDTO.isImageServersSelected();
            Set<ImageServerDTO> imageserverlist = imageservice.getExportMSList(selectedIds, locale);
         
        return imageserverlist.isEmpty() ? Collections.emptySet() : imageserverlist;
    }

     /**
      * Each image server's systems map is keyed by system id, with a set of device ids as the
      * value. For every system that resolves, each listed device id is swapped for its device
      * number, and the set is stored again under the system name. A second pass then drops the old
      * id keys. Ids that do not resolve keep their original key and device ids.
      */
     private void modifyMediaServer(String locale,ExportAllFacilityConfigDTO exportConfigDTO,String facilityId) throws BaseException{

        List<String> systemIds = new ArrayList<>();       
        Set<String> systemNames = new HashSet<>();
        Set<String> devices = new HashSet<>();
        for(ImageServerDTO imageserver : exportConfigDTO.getImageServerList()){            
            Map<String,Set<String>> tempMap = new HashMap<>();
            Set<DeviceDTO> deviceDtolist = new HashSet<>();
                    if(!imageserver.getSystems().isEmpty()){
                        for(Map.Entry<String, Set<String>> systemsMap : imageserver.getSystems().entrySet()){
                            SystemConfigDTO systemconfig = systemConfigService.getSystemById(facilityId, systemsMap.getKey(), locale);
                            // devices is the same Set object held in the map, so the add and
                            // remove below change the image server's data directly.
                            devices = systemsMap.getValue();
                            if(systemconfig != null){   
                                if(!systemconfig.getAssignedDevices().isEmpty()){
                                    deviceDtolist = systemconfig.getAssignedDevices();
                                    for(DeviceDTO devicedto : deviceDtolist){
                                        // Example: a set of {"17"} and an assigned device with id
                                        // "17" and number 3 gives {"17","3"} after the add, then
                                        // {"3"} after the remove. When the number and the id are
                                        // the same string, the entry is kept.
                                        if(devices.contains(devicedto.getDeviceId())){
                                            devices.add(Integer.toString(devicedto.getDeviceNumber()));
                                            if(!(Integer.toString(devicedto.getDeviceNumber())).equalsIgnoreCase(devicedto.getDeviceId())){
                                            devices.remove(devicedto.getDeviceId());
                                            }
                                        }   
                                    } 
                                }            
                                // The rewritten set goes into a temporary map rather than straight
                                // into the systems map, because adding keys while iterating its
                                // entrySet would fail.
                                tempMap.put(systemconfig.getSystemName(),devices);    
                                systemNames.add(systemconfig.getSystemName());
                                systemIds.add(systemconfig.getSystemId());
                                }
                            }
                        }   
                    // Merges the name-keyed entries after iteration ends, so for a while each
                    // resolved system sits under both its id and its name.
                    imageserver.getSystems().putAll(tempMap);
                  }
                    // Removes every resolved id key from every image server, unless that id is
                    // also some system's name. Example: id "s1" named "Line A" leaves only the
                    // "Line A" key.
                    for (ImageServerDTO imageServer : exportConfigDTO.getImageServerList()) {
               for (String id : systemIds) {
                   if (imageServer.getSystems().containsKey(id) && !systemNames.contains(id)) {
                       imageServer.getSystems().remove(id);    
                   } 
               }
           } 
     }

    /**
     * Changes the caller's map in place for the health, performance and summary event types. A
     * rule whose system id resolves and whose attribute data has "systemKey" gets its system id
     * replaced by the system name. Rules that do not resolve are kept unchanged, and the order of
     * each list is preserved.
     */
    private void modifyNotificationSettings(String facilityId, Map<Integer, List<RuleDTO>> notifications)
            throws BaseException {
        Map<String, AttributeValuesCustomObject> attributesData = new HashMap<>();
        if (!notifications.isEmpty()) {
            if (notifications.containsKey(RuleConstants.HEALTH_EVENT_ID)) {
                List<RuleDTO> ruledtoList = new ArrayList<>();
                List<RuleDTO> updatedlist = new ArrayList<>();
                ruledtoList = notifications.get(RuleConstants.HEALTH_EVENT_ID);
                if (!ruledtoList.isEmpty()) {
                    for (RuleDTO rule : ruledtoList) {
                        if (!rule.getSystemIds().isEmpty()) {
                            SystemConfigDTO systemconfig = systemConfigService.getSystemById(facilityId, rule.getSystemIds(), DEFAULT_LOCALE);
                            if (systemconfig != null) {
                                if (!rule.getAttributeData().isEmpty()) {
                                    attributesData = rule.getAttributeData();
                                    if (attributesData.containsKey("systemKey")) {
                                        AttributeValuesCustomObject valuesCustomObject = new AttributeValuesCustomObject();
                                        valuesCustomObject = attributesData.get("systemKey");
                                        rule.setSystemIds(systemconfig.getSystemName());
                                        // The "systemKey" value is put back unchanged; only the
                                        // rule's system id field is renamed.
                                        attributesData.put("systemKey", valuesCustomObject);
                                    }
                                    rule.setAttributeData(attributesData);
                                }
                            }
                        }
                        updatedlist.add(rule);
                    }
                }
                // The health list is always replaced, even when it was empty. The performance and
                // summary lists are only replaced when they are non-empty.
                notifications.remove(RuleConstants.HEALTH_EVENT_ID);
                notifications.put(RuleConstants.HEALTH_EVENT_ID, updatedlist);
            }
            if (notifications.containsKey(RuleConstants.PERFORMANCE_EVENT_ID)) {
                List<RuleDTO> performRulelist = new ArrayList<>();
                List<RuleDTO> newperformRulelist = new ArrayList<>();
                performRulelist = notifications.get(RuleConstants.PERFORMANCE_EVENT_ID);
                if (!performRulelist.isEmpty()) {
                    for (RuleDTO rule : performRulelist) {
                        if (!rule.getSystemIds().isEmpty()) {
                            SystemConfigDTO systemconfig = systemConfigService.getSystemById(facilityId, rule.getSystemIds(), DEFAULT_LOCALE);
                            if (systemconfig != null) {
                                if (!rule.getAttributeData().isEmpty()) {
                                    attributesData = rule.getAttributeData();
                                    if (attributesData.containsKey("systemKey")) {
                                        AttributeValuesCustomObject valuesCustomObject = new AttributeValuesCustomObject();
                                        valuesCustomObject = attributesData.get("systemKey");
                                        rule.setSystemIds(systemconfig.getSystemName());
                                        attributesData.put("systemKey", valuesCustomObject);
                                    }
                                    // Device ids are turned into device numbers. Each assigned
                                    // device whose deviceId, parsed with Integer.valueOf, is in
                                    // the "deviceKey" ids adds its deviceNumber, and ids that
                                    // match no assigned device are dropped. Example: ids [17,20]
                                    // with only device 17 assigned as number 3 give [3]. A
                                    // deviceId that is not numeric throws NumberFormatException.
                                    if (attributesData.containsKey("deviceKey")) {
                                        AttributeValuesCustomObject valuesCustomObject = new AttributeValuesCustomObject();
                                        valuesCustomObject = attributesData.get("deviceKey");
                                        List<Integer> deviceIds = new ArrayList<>();
                                        Set<DeviceDTO> Devices = systemconfig.getAssignedDevices();
                                        for (DeviceDTO device : Devices) {
                                            if (valuesCustomObject.getIds().contains(Integer.valueOf(device.getDeviceId()))) {
                                                deviceIds.add(device.getDeviceNumber());
                                            }
                                        }
                                        valuesCustomObject.setIds(deviceIds);
                                        attributesData.put("deviceKey", valuesCustomObject);
                                    }
                                    rule.setAttributeData(attributesData);
                                }
                            }
                        }
                        newperformRulelist.add(rule);
                    }
                    notifications.put(RuleConstants.PERFORMANCE_EVENT_ID, newperformRulelist);
                }
            }
            if (notifications.containsKey(RuleConstants.SUMMARY_EVENT_ID)) {
                List<RuleDTO> updtsummarylist = new ArrayList<>();
                List<RuleDTO> summarylist = new ArrayList<>();
                summarylist = notifications.get(RuleConstants.SUMMARY_EVENT_ID);
                if (!summarylist.isEmpty()) {
                    for (RuleDTO rule : summarylist) {
                        if (!rule.getSystemIds().isEmpty()) {
                            SystemConfigDTO systemconfig = systemConfigService.getSystemById(facilityId, rule.getSystemIds(), DEFAULT_LOCALE);
                            if (systemconfig != null) {
                                if (!rule.getAttributeData().isEmpty()) {
                                    attributesData = rule.getAttributeData();
                                    if (attributesData.containsKey("systemKey")) {
                                        AttributeValuesCustomObject valuesCustomObject = new AttributeValuesCustomObject();
                                        valuesCustomObject = attributesData.get("systemKey");
                                        rule.setSystemIds(systemconfig.getSystemName());
                                        attributesData.put("systemKey", valuesCustomObject);
                                    }
                                    rule.setAttributeData(attributesData);
                                }
                            }
                        }
                        updtsummarylist.add(rule);
                    }
                    notifications.put(RuleConstants.SUMMARY_EVENT_ID, updtsummarylist);
                }
            }
        }
    }

     /**
     * To validate export request .
     * 
     * @param inputExportDTO
     * @throws ParameterValidationException
     * @return void
     */
    private void validateExportRequest(InputExportDTO inputExportDTO) throws ParameterValidationException {
        // Rejects the request only when all twelve selections are empty or false.
        if (inputExportDTO.isSystemsSelected().isEmpty() && 
                        inputExportDTO.isImageServersSelected().isEmpty()
                        && !inputExportDTO.isSoftwareSettingsSelected() &&
                        !inputExportDTO.isUserpreferencesSelected() &&
                        !inputExportDTO.isAllocatedShiftsSelected() &&
                        !inputExportDTO.isExternalDashboardsSelected() &&
                        !inputExportDTO.isLdapSettingsSelected() &&
                        !inputExportDTO.isNotificationSettingsSelected() &&
                        inputExportDTO.isMscParametersSelected().isEmpty() && 
                        !inputExportDTO.isControlBoxConfigSelected() && 
                        !inputExportDTO.isMqttConfig() && 
                        !inputExportDTO.isNodeRedConfig()) {
            throw new ParameterValidationException("Please Select Atleast one Configuration to Export");
        }
    }

    /**
     * Setter injection for the image server service used by getMediaServer.
     */
    @Autowired
    public void setService(IImageServerService service) {
        this.imageservice = service;
    }

    @Autowired
    @Lazy
    public void setLoginCustomUserDetailsService(ApLoginCustomUserDetailsService customUserDetailsService) {
        this.customUserDetailsService = customUserDetailsService;
    }

    /**
     * @param loginUserPreferenceService the loginUserPreferenceService to set
     */
    @Autowired
    @Lazy
    public void setLoginUserPreferenceService(IApLoginUserPreferencesService loginUserPreferenceService) {
        this.loginUserPreferenceService = loginUserPreferenceService;
    }

    /**
     * Supplies the service that getAll is called on when external dashboards are exported.
     */
    @Autowired
    public void setIntegratedAppServerService(IIntegratedAppService integratedAppServerService) {
        this.inegratAppService = integratedAppServerService;
    }

    /**
     * To get Preferences of all Users.
     *
     * @throws InvalidAttributeValueException
     *
     * @return All User Preferences/ Failure Message
     */
    @Override
    public Map<String, String> fetchPreferences() throws InvalidAttributeValueException {

        Map<String, String> userpreferences = new HashMap<>();
        final Long GUEST_USER_ID = -99L;
        List<ApLoginUserPreferences> allPreferences = new ArrayList<>();

        allPreferences = loginUserPreferenceService.getAllPreferences();
        for (ApLoginUserPreferences preferences : allPreferences) {
            userpreferences.put(Long.toString(preferences.getUserId()), preferences.getPreferences());
        }
        // The guest record is fetched again for each check rather than kept in a variable, so up
        // to three getPreferences calls are made.
        if (loginUserPreferenceService.getPreferences(GUEST_USER_ID) != null) {
            String guestUserpreferences = loginUserPreferenceService.getPreferences(GUEST_USER_ID).getPreferences();
            userpreferences.put(Long.toString(GUEST_USER_ID), guestUserpreferences);
        }

        if (loginUserPreferenceService.getPreferences(GUEST_USER_ID) == null) {
            String response = "Users Preferences Are Not Found ";
            userpreferences.put(Long.toString(GUEST_USER_ID), response);
        }

        return userpreferences;
    }

    /**
     * To get the all Control Boxes
     *
     * @param locale - locale used for the lookup
     * @param isStartUp - will specify the call is initialized at application startup or
     *            not
     * @return the list of all ControlBox
     */
    private List<ControlBoxDTO> getControlBoxes(String locale, boolean isStartUp) {
        List<ControlBoxDTO> controlboxes = null;
        controlboxes = controlBoxService.getAllControlBoxes(locale, isStartUp);
        if(controlboxes == null){
            return Collections.emptyList();
        }
        return controlboxes;
    }

    /**
     * Builds one MSC export entry: the system's variables serialized as a JSON string, the
     * controller IP, and the system name, or the raw id when no name is found. Because the
     * parameters are a String field, they appear as an escaped string inside the final export.
     */
    private ParametersExportDTO getMscParameters(String facilityId, String systemId, String authorization)
            throws BaseException{

        ParametersDTO result = null;
        ParametersExportDTO mscParameters = new ParametersExportDTO();

        try {
            result = mscService.getAllVariables(facilityId, systemId, authorization, DEFAULT_LOCALE);
            // Static parameters are set to null before serialization, so their values are left out
            // of the exported string.
            result.setStaticParams(null);
        } catch (ServiceInputValidationException se) {
            // Both exception types are rethrown unchanged, and any other BaseException also
            // propagates to exportAllConfig.
            throw se;
        } catch (MWCServiceException mwcEx) {
            throw mwcEx;
        }

        String systemName = "";

        SystemConfigDTO systemConfig = systemConfigService.getSystemById(facilityId, systemId, DEFAULT_LOCALE);
        if (systemConfig != null && systemConfig.getSystemName() != null) {
            systemName = systemConfig.getSystemName();
        }

        ObjectMapper mapper = new ObjectMapper();
        String mscparameters = "";
        String ipAddress = "";
        // The IP lookup comes before serialization and can throw, which aborts the whole export
        // for a system without exactly one controller IP.
        ipAddress = getIpAddress(facilityId, systemId);
        try {
            mscparameters = mapper.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            // A serialization failure gives an empty parameters string and does not fail the
            // export.
            mscparameters = "";
        }
        mscParameters.setParameters(mscparameters);
        mscParameters.setIpAddress(ipAddress);
        if(systemName.isEmpty()){
            mscParameters.setSystemId(systemId);
        }else {
            mscParameters.setSystemId(systemName);
        }
        return mscParameters;
    }

    /**
     * Needs exactly one device of type "Controller" with a non-empty IP in the cached system.
     * Controllers with a blank IP are logged and not counted. Example: two controllers, one with a
     * blank IP, give a count of 1 and return the other's address. A count of zero throws with the
     * system name as argument, and a count above one throws without arguments.
     */
    private String getIpAddress(String facilityId, String systemId) throws BaseException {
         ISystemConfig system = null;
            String ipAddress = null;
            system = systemConfigCache.getSystemById(facilityId, systemId, true);
            Iterator<IDeviceConfig> devices = system.getDevices().values().iterator();
            IDeviceConfig device = null;
            int controllersWithIp = 0;
            while (devices.hasNext()) {
                device = devices.next();
                if ("Controller".equals(device.getDeviceType())) {
                    if (StringUtils.isEmpty(device.getIpAddress())) {
                        LOG.error("No Valid IP Address for the given Controller Device {} ", device.getDeviceName());
                        continue;
                    }
                    ipAddress = device.getIpAddress();
                    controllersWithIp++;
                }
            }

            if (controllersWithIp == 0) {
                throw new MWCServiceValidationException("CONTROLLER_DEVICE_NOT_FOUND", "msc-parameters",
                    new Object[]{system.getSystemName()});
            } else if (controllersWithIp > 1) {
                throw new MWCServiceValidationException("TOO_MANY_CONTROLLER_DEVICE_FOUND", "msc-parameters", null);
            } else if (StringUtils.isEmpty(ipAddress)) {
                throw new MWCServiceValidationException("NO_VALID_IP_FOR_CONTROLLER_DEVICE", "msc-parameters", null);
            }
            return ipAddress;
    }

    /**
     * Fetches all MQTT feeds from the configured data-acquisition base URL and returns the raw
     * response body as a string. A RestClientException yields null.
     */
    private String getMqttConfig(){

        try {
            final URI uri = UriComponentsBuilder.fromUriString(configuration.getDacqUrl() + "/fa/api/v1/mqtt-feed/get-all-feeds").build().toUri();
            return rest.getForObject(uri, String.class);

        } catch (final RestClientException e) {
            return null;
        }
    }

    /**
     * The Node-RED service returns a JSON text, and only its "url" property is exported. org.json
     * throws JSONException if that property is missing. A null response yields null.
     */
    private String getNoderedConfig() throws IOException {
        String noderedConfig = noderedService.getUrl();
       if(noderedConfig != null){
        JSONObject response = new JSONObject(noderedConfig);
        return response.get("url").toString();
        }
        return null;
    }
}
