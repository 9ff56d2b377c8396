/*
 * Reads and changes controller data through a bridge reached over REST at getMaxwellConnectUrl.
 * The bridge keeps one config document of connections, each matched by a controller IP and holding
 * devices with uuids. addDevice and deleteDevice read this whole document, change it and write it
 * all back. Calls for a system first resolve its single controller IP from the system config
 * cache, then the device uuid from the document, and only then address the variables by that uuid.
 * Most methods log REST failures and rethrow them as MWCServiceException with a message key in the
 * MSC_SUBCATEGORY subcategory.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.exception.MWCServiceException;
import com.galrivio.il.commons.exception.MWCServiceValidationException;
import com.galrivio.il.commons.model.global.maxwell.AppParamNameComparator;
import com.galrivio.il.commons.model.global.maxwell.ApplicationParameterDTO;
import com.galrivio.il.commons.model.global.maxwell.MWCAllVariablesDTO;
import com.galrivio.il.commons.model.global.maxwell.MWCConfigDTO;
import com.galrivio.il.commons.model.global.maxwell.MWCConfigDeviceDTO;
import com.galrivio.il.commons.model.global.maxwell.MWCConfigSettingsDTO;
import com.galrivio.il.commons.model.global.maxwell.MWCNativeAccessDTO;
import com.galrivio.il.commons.model.global.maxwell.MWCSCLConfigDTO;
import com.galrivio.il.commons.model.global.maxwell.MaxwellConnectConfigDTO;
import com.galrivio.il.commons.model.global.maxwell.ParamGroupNameComparator;
import com.galrivio.il.commons.model.global.maxwell.ParameterGroupDTO;
import com.galrivio.il.commons.model.global.maxwell.ParametersDTO;
import com.galrivio.il.commons.model.global.maxwell.StaticParamNameComparator;
import com.galrivio.il.commons.model.global.maxwell.StaticParametersDTO;
import com.galrivio.il.commons.util.MaxwellConnectConstants;
import com.galrivio.ilcore.config.IServicesProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

/**
 * Talks to Maxwell Connect (the bridge to the controller devices) over REST at the configured
 * Maxwell Connect url. The bridge keeps one connection per controller, found by its IP address;
 * the device uuid of that connection addresses the controller's variables.
 */
@Service
public class MaxwellConnectService implements IMaxwellConnectService {

    private static final Logger LOG = LoggerFactory.getLogger(MaxwellConnectService.class);

    private static final String SCL_CONFIG_PATH = "/api/v1/config/scl";
    /**
     * {uuid} is a URI template variable that exchange fills from its trailing argument.
     */
    private static final String VARIABLES_PATH = "/api/v1/devices/{uuid}/variables";
    private static final String APP_PARAMS_PATH = "/api/v1/devices/{uuid}/variables/applicationParameters";
    private static final String NATIVE_ACCESS_PATH = "/api/v1/native-access/password";
    private static final String CONTROLLER = "Controller";

    @Autowired
    private IServicesProperties configuration;

    @Autowired
    private RestOperations rest;

    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    @Override
    public ParametersDTO getAllVariables(String facilityId, String systemId, String authorization, String locale)
            throws BaseException {
        // Makes two reads from the bridge: first the config document to find the uuid, then the
        // variables.
        MWCAllVariablesDTO variables = getAllParameters(getControllerIp(facilityId, systemId), authorization);

        // Static values are kept sorted by the name comparator. A null value is still added,
        // carrying only its name.
        SortedSet<StaticParametersDTO> staticParams = new TreeSet<>(new StaticParamNameComparator());
        addStatic(staticParams, "applicationName", variables.getApplicationName());
        addStatic(staticParams, "applicationVersion", variables.getApplicationVersion());
        addStatic(staticParams, "operationHours", variables.getOperationHours());
        addStatic(staticParams, "currentTemperature", variables.getCurrentTemperature());
        addStatic(staticParams, "maxTemperature", variables.getMaxTemperature());
        addStatic(staticParams, "locationName", variables.getLocationName());
        addStatic(staticParams, "serialNumber", variables.getSerialNumber());
        addStatic(staticParams, "orderNumber", variables.getOrderNumber());
        // Device name and version are read only when the identity object is present.
        if (variables.getDeviceIdent() != null) {
            addStatic(staticParams, "deviceName", variables.getDeviceIdent().getName());
            addStatic(staticParams, "deviceVersion", variables.getDeviceIdent().getVersion());
        }

        // The application parameters come as JSON: {"group": {"parameter": value, ...}, ...}
        SortedSet<ParameterGroupDTO> groups = new TreeSet<>(new ParamGroupNameComparator());
        // Example: {"motor": {"speed": 5}} gives group "motor" with one parameter "speed" whose
        // value is "5", since values are turned into text with toString. Groups are sorted by the
        // group comparator, and the parameters in each group by the parameter comparator.
        if (!StringUtils.isEmpty(variables.getApplicationParameters())) {
            try {
                JSONObject groupsJson = new JSONObject(variables.getApplicationParameters());
                for (String groupName : groupsJson.keySet()) {
                    JSONObject paramsJson = groupsJson.getJSONObject(groupName);
                    List<ApplicationParameterDTO> params = new ArrayList<>();
                    for (String paramName : paramsJson.keySet()) {
                        ApplicationParameterDTO param = new ApplicationParameterDTO();
                        param.setName(paramName);
                        param.setValue(paramsJson.get(paramName).toString());
                        params.add(param);
                    }
                    params.sort(new AppParamNameComparator());
                    ParameterGroupDTO group = new ParameterGroupDTO();
                    group.setName(groupName);
                    group.setAppParams(params);
                    groups.add(group);
                }
            } catch (JSONException e) {
                LOG.error("Invalid application parameters from Maxwell Connect. Error: {}", e.getMessage());
                throw new MWCServiceException(MaxwellConnectConstants.GET_ALL_PARAMETERS_ERROR,
                        MaxwellConnectConstants.MSC_SUBCATEGORY, null);
            }
        }

        ParametersDTO result = new ParametersDTO();
        result.setStaticParams(staticParams);
        result.setAppParamGroups(groups);
        return result;
    }

    @Override
    public MWCAllVariablesDTO getAllParameters(String ipAddress, String authorization) throws MWCServiceException {
        try {
            MWCAllVariablesDTO variables = rest.exchange(url(VARIABLES_PATH), HttpMethod.GET,
                    new HttpEntity<>(headers(authorization)), MWCAllVariablesDTO.class,
                    getDeviceUUID(ipAddress, authorization)).getBody();
            // A response without a body is treated like a failed read.
            if (variables == null) {
                throw new MWCServiceException(MaxwellConnectConstants.ERROR_GETTING_VARIABLE_INFO_FROM_MWC,
                        MaxwellConnectConstants.MSC_SUBCATEGORY, null);
            }
            return variables;
        } catch (RestClientException e) {
            LOG.error("Could not read the variables of controller {} from Maxwell Connect. Error: {}", ipAddress,
                    e.getMessage());
            throw new MWCServiceException(MaxwellConnectConstants.ERROR_GETTING_VARIABLE_INFO_FROM_MWC,
                    MaxwellConnectConstants.MSC_SUBCATEGORY, null);
        }
    }

    /**
     * Adds a connection for the controller at the IP address, unless the bridge has one already.
     *
     * @return the device uuid of the controller's connection
     */
    @Override
    public String addDevice(String ipAddress, String authorization) throws MWCServiceException {
        try {
            // The whole document is fetched, one connection is appended, and the whole document is
            // put back.
            MWCSCLConfigDTO config = getSclConfig(authorization);
            Optional<MaxwellConnectConfigDTO> existing = findConnection(config, ipAddress);
            // A controller already in the document returns its existing device uuid and nothing is
            // written. That uuid is null when none of the connection's devices has one.
            if (existing.isPresent()) {
                return deviceUuid(existing.get());
            }
            MWCConfigSettingsDTO settings = new MWCConfigSettingsDTO();
            settings.setIpAddress(ipAddress);
            MWCConfigDeviceDTO device = new MWCConfigDeviceDTO();
            // The device and its connection each get a fresh random uuid. The device uuid is the
            // value returned.
            device.setUuid(UUID.randomUUID().toString());
            MaxwellConnectConfigDTO connection = new MaxwellConnectConfigDTO();
            connection.setUuid(UUID.randomUUID().toString());
            connection.setSettings(settings);
            connection.setDevices(new HashSet<>());
            connection.getDevices().add(device);
            config.getScl().getConnections().add(connection);
            putSclConfig(config, authorization);
            return device.getUuid();
        } catch (RestClientException e) {
            LOG.error("Could not add controller {} to Maxwell Connect. Error: {}", ipAddress, e.getMessage());
            throw new MWCServiceException(MaxwellConnectConstants.DEVICE_ADD_FAILD_MSG,
                    MaxwellConnectConstants.MSC_SUBCATEGORY, null);
        }
    }

    @Override
    public void deleteDevice(String ipAddress, String authorization) throws MWCServiceException {
        try {
            MWCSCLConfigDTO config = getSclConfig(authorization);
            Optional<MaxwellConnectConfigDTO> connection = findConnection(config, ipAddress);
            // A controller that is not in the document leaves it unchanged, and nothing is
            // written.
            if (connection.isPresent()) {
                config.getScl().getConnections().remove(connection.get());
                putSclConfig(config, authorization);
            }
        } catch (RestClientException e) {
            LOG.error("Could not delete controller {} from Maxwell Connect. Error: {}", ipAddress, e.getMessage());
            throw new MWCServiceException(MaxwellConnectConstants.DEVICE_DELETE_FAILD_MSG,
                    MaxwellConnectConstants.MSC_SUBCATEGORY, null);
        }
    }

    @Override
    public String getDeviceUUID(String ipAddress, String authorization) throws MWCServiceException {
        try {
            Optional<MaxwellConnectConfigDTO> connection = findConnection(getSclConfig(authorization), ipAddress);
            // A connection with no non-empty device uuid counts as not found.
            if (connection.isPresent() && deviceUuid(connection.get()) != null) {
                return deviceUuid(connection.get());
            }
        } catch (RestClientException e) {
            LOG.error("Could not read the Maxwell Connect configuration. Error: {}", e.getMessage());
        }
        throw new MWCServiceException(MaxwellConnectConstants.CONTROLLER_DEVICE_UUID_NOT_FOUND_WITH_IP,
                MaxwellConnectConstants.MSC_SUBCATEGORY, new Object[] { ipAddress });
    }

    @Override
    public void updateApplicationParameters(String facilityId, String systemId, String appParamsJson,
            String authorization, String locale) throws BaseException {
        String uuid = getDeviceUUID(getControllerIp(facilityId, systemId), authorization);
        try {
            // The parameter JSON is sent as given, as the body of a PUT to the device's
            // application parameters.
            rest.exchange(url(APP_PARAMS_PATH), HttpMethod.PUT, new HttpEntity<>(appParamsJson, headers(authorization)),
                    String.class, uuid);
        } catch (RestClientException e) {
            LOG.error("Could not update the parameters of system {}. Error: {}", systemId, e.getMessage());
            throw new MWCServiceException(MaxwellConnectConstants.UPDATING_CONTROLLER_PARAMETERS_ERROR,
                    MaxwellConnectConstants.MSC_SUBCATEGORY, null);
        }
    }

    @Override
    public void resetNativeAccessPassword(String authorization, MWCNativeAccessDTO nativeAccessDTO, String locale)
            throws MWCServiceException {
        // REST errors here are not caught and reach the caller as they are.
        rest.exchange(url(NATIVE_ACCESS_PATH), HttpMethod.PUT, new HttpEntity<>(nativeAccessDTO, headers(authorization)),
                String.class);
    }

    /**
     * Resolves the IP of the system's one controller device that has an IP address.
     */
    private String getControllerIp(String facilityId, String systemId) throws BaseException {
        // Only devices of type "Controller" with a non-empty IP count. Example: a system with two
        // such devices fails as too many. A system whose only controller lacks an IP fails as not
        // found.
        ISystemConfig system = systemConfigCache.getSystemById(facilityId, systemId, true);
        List<String> ipAddresses = new ArrayList<>();
        for (IDeviceConfig device : system.<IDeviceConfig>getDevices().values()) {
            if (CONTROLLER.equals(device.getDeviceType()) && !StringUtils.isEmpty(device.getIpAddress())) {
                ipAddresses.add(device.getIpAddress());
            }
        }
        if (ipAddresses.isEmpty()) {
            throw new MWCServiceValidationException(MaxwellConnectConstants.CONTROLLER_DEVICE_NOT_FOUND,
                    MaxwellConnectConstants.MSC_SUBCATEGORY, new Object[] { system.getSystemName() });
        }
        if (ipAddresses.size() > 1) {
            throw new MWCServiceValidationException(MaxwellConnectConstants.TOO_MANY_CONTROLLER_DEVICE_FOUND,
                    MaxwellConnectConstants.MSC_SUBCATEGORY, null);
        }
        return ipAddresses.get(0);
    }

    private MWCSCLConfigDTO getSclConfig(String authorization) {
        MWCSCLConfigDTO config = rest.exchange(url(SCL_CONFIG_PATH), HttpMethod.GET,
                new HttpEntity<>(headers(authorization)), MWCSCLConfigDTO.class).getBody();
        // Missing parts of the document are filled with empty ones, so callers can stream and add
        // to the connection set without null checks.
        if (config == null) {
            config = new MWCSCLConfigDTO();
        }
        if (config.getScl() == null) {
            config.setScl(new MWCConfigDTO());
        }
        if (config.getScl().getConnections() == null) {
            config.getScl().setConnections(new HashSet<>());
        }
        return config;
    }

    private void putSclConfig(MWCSCLConfigDTO config, String authorization) {
        rest.exchange(url(SCL_CONFIG_PATH), HttpMethod.PUT, new HttpEntity<>(config, headers(authorization)),
                String.class);
    }

    private static Optional<MaxwellConnectConfigDTO> findConnection(MWCSCLConfigDTO config, String ipAddress) {
        // Connections without settings are skipped. The IP must match as an exact string, and the
        // first match is used.
        return config.getScl().getConnections().stream()
                .filter(connection -> connection.getSettings() != null
                        && ipAddress.equals(connection.getSettings().getIpAddress()))
                .findFirst();
    }

    private static String deviceUuid(MaxwellConnectConfigDTO connection) {
        if (connection.getDevices() == null) {
            return null;
        }
        // Returns the first device uuid that is neither null nor empty, or null when there is
        // none.
        return connection.getDevices().stream().map(MWCConfigDeviceDTO::getUuid).filter(StringUtils::isNotEmpty)
                .findFirst().orElse(null);
    }

    private static void addStatic(SortedSet<StaticParametersDTO> staticParams, String name, String value) {
        StaticParametersDTO param = new StaticParametersDTO();
        param.setName(name);
        param.setValue(value);
        staticParams.add(param);
    }

    private String url(String path) {
        // The path is appended with no separator added, so the configured url must be the bare
        // base without a path.
        return configuration.getMaxwellConnectUrl() + path;
    }

    private static HttpHeaders headers(String authorization) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The caller's authorization value is forwarded unchanged to the bridge.
        headers.set(HttpHeaders.AUTHORIZATION, authorization);
        return headers;
    }
}
