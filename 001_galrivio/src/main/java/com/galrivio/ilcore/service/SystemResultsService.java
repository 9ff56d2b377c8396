/*
 * Serves system-level lookups: the sorted list of configured systems with disabled flags, a
 * lighter id/label/key list built from it, the current status of one system fetched from AAP, and
 * the localized event type list. System data comes from the configuration cache via
 * SystemConfigConvertor, and the disabled set comes from the configuration service.
 * getSystemInfoList calls getSystemList, so its order and license check carry over.
 */
package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.SystemStatusDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.enums.EventTypeEnum;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.aap.AAPStatusDTO;
import com.galrivio.ilcore.service.aap.ISystemStatusConvertor;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.util.convertor.SystemConfigConvertor;
import com.galrivio.ilcore.visualization.model.config.EventTypeInfoDTO;
import com.galrivio.ilcore.visualization.model.config.SystemInfoListDTO;
import com.galrivio.ilcore.visualization.model.config.SystemListDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

@Service
public class SystemResultsService implements ISystemResultsService {

    /** The log. */
    private static final Logger LOG = LoggerFactory.getLogger(SystemResultsService.class);
    /**
     * Only checked for null in getSystemList; no license method is called in this class.
     */
    @Autowired
    ILicenseService licenseService;
    @Autowired
    @Lazy
    private SystemConfigConvertor systemConfigConvertor;
    @Autowired
    ISystemConfigurationCache systemConfigCache;
    @Autowired
    ISystemConfigurationService systemService;
    @Autowired
    private RestOperations restOperations;
    @Autowired
    private IServicesProperties config;

    @Autowired
    private ISystemStatusConvertor statusConvertor;
    @Autowired
    ILocalizedMessagesService localizationService;

    /** The Constant API_V1_PATH. */
    private static final String API_V1_PATH = "/fa/api/v1";

    /**
     * Returns an immutable empty list when licenseService is null; otherwise a new mutable list
     * with one converted entry per cached system.
     */
    @Override
    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<SystemListDTO> getSystemList() {
        if (licenseService != null) {

            List<ISystemConfig> configuredSystems = systemConfigCache.getAllSystems();
            List<SystemListDTO> configuredSystemList = new ArrayList<>();

            configuredSystems.forEach(systemConfig -> {
                configuredSystemList.add(systemConfigConvertor.convertToSystemList(systemConfig));
            });
            // sort system list based on systemName
            Collections.sort(configuredSystemList, (o1, o2) -> {
                // Orders by trimmed name ignoring case, with null names last; for example " beta",
                // "Alpha" and a null name sort as "Alpha", " beta", null, and names differing only
                // in case or outer spaces compare equal, so the stable sort keeps their cache
                // order.
                if (o1.getSystemName() == null && o2.getSystemName() == null) {
                    return 0;
                }

                if (o1.getSystemName() == null) {
                    return 1;
                }

                if (o2.getSystemName() == null) {
                    return -1;
                }

                if (o1.getSystemName().trim().equalsIgnoreCase(o2.getSystemName().trim())) {
                    return 0;
                } else if (o1.getSystemName().trim().compareToIgnoreCase(o2.getSystemName().trim()) > 0) {
                    return 1;
                } else {
                    return -1;
                }
            });

            // Applied after sorting; each id in this set is flagged disabled and every other is
            // explicitly cleared, while a null set leaves the convertor's flags as they were.
            Set<String> disableSystemList = systemService.getDisableSystemList();

            if (disableSystemList != null) {
                for (int i = 0; i < configuredSystemList.size(); i++) {

                    if (disableSystemList.contains(configuredSystemList.get(i).getSystemId())) {
                        configuredSystemList.get(i).setDisabled(true);
                    } else {
                        configuredSystemList.get(i).setDisabled(false);
                    }
                }
            }
            return configuredSystemList;

        }
        return Collections.emptyList();
    }

    @Override
    public SystemStatusDTO getSystemCurrentStatus(String facilityId, String systemId) throws BaseException {

        // The configuration service lookup runs before the remote call; its result is not kept.
        systemService.getSystemById(facilityId, systemId, null);

        AAPStatusDTO response = null;

        // A RestClientException is logged and swallowed, so the convertor receives null when the
        // GET fails; other runtime exceptions propagate.
        try {
            response = restOperations.getForObject(config.getAapUrl() + API_V1_PATH + "/facility/"
                    + URLUtils.encode(facilityId) + "/system/" + systemId + "/status/current", AAPStatusDTO.class);
        } catch (RestClientException e) {

            if (LOG.isErrorEnabled()) {
                LOG.error("Couldn't get current status of systemId {}, Error: {}", systemId, e.getMessage());
                LOG.trace(e.getMessage(), e);
            }
        }

        return statusConvertor.convert(response);
    }

    /**
     * One entry per system from getSystemList, in the same sorted order; only id, label and key
     * are carried over.
     */
    @Override
    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<SystemInfoListDTO> getSystemInfoList() {

        List<SystemInfoListDTO> configuredSystemList = new ArrayList<>();

        getSystemList().stream().forEach(system -> {
            SystemInfoListDTO systemInfo = new SystemInfoListDTO();
            systemInfo.setId(system.getSystemId());
            // Label and key hold the same value: the system label, or the system name when the
            // label is null or empty; a label of only spaces counts as non-empty and is kept.
            systemInfo.setLabel(
                    ObjectUtils.isEmpty(system.getSystemLabel()) ? system.getSystemName() : system.getSystemLabel());
            systemInfo.setKey(
                    ObjectUtils.isEmpty(system.getSystemLabel()) ? system.getSystemName() : system.getSystemLabel());
            configuredSystemList.add(systemInfo);
        });

        return configuredSystemList;

    }

    @Override
    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<EventTypeInfoDTO> getEventTypeInfoList(String locale) throws BaseException {

        List<EventTypeInfoDTO> eventTypeInfoDTOList = new ArrayList<>();

        // One entry per EventTypeEnum constant in declaration order, independent of any configured
        // system.
        for (EventTypeEnum eventTypeEnum : EventTypeEnum.values()) {
            EventTypeInfoDTO eventDTO = new EventTypeInfoDTO();
            // The id is the enum's numeric id as text, and the raw value serves both as key and as
            // the message key for the label.
            eventDTO.setId(String.valueOf(eventTypeEnum.getId()));
            eventDTO.setKey(eventTypeEnum.getValue());
            // Labels come from the "bip-rule-engine" message group for the caller's locale; an
            // exception here ends the whole list build.
            eventDTO.setLabel(localizationService.getLocalizedMessage(eventTypeEnum.getValue(), "bip-rule-engine",
                    locale));
            eventTypeInfoDTOList.add(eventDTO);
        }

        return eventTypeInfoDTOList;

    }
}
