/*
 * Manages the user-defined fields (UDFs) kept inside a system config that is held in the
 * system-config cache. Reads go through getSystemById and are converted to DTOs. Each change
 * follows the same path: fetch the config with getSystemForModification, validate the DTO (its own
 * shape, then the facility's UDF settings, then the existing UDF map), change it through
 * udfConfigService, then save the config back to the cache. The undo operations for update and
 * delete need a snapshot stored earlier by savePreviousUdf under the "systemConfig" category; they
 * replay the snapshot's UDF through updateUdf or addUdf. Messages of caught validation exceptions
 * are treated as message keys and localized, falling back to the key itself.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.IUdfConfig;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.il.commons.model.global.config.UdfDTO;
import com.galrivio.ilcore.dao.service.IUdfConfigService;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.util.UdfUtils;
import com.galrivio.ilcore.util.convertor.UdfConvertor;
import com.galrivio.ilcore.util.validators.UdfValidator;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Most collaborators are set through the setters below, but localizedMessagesService is injected
 * into the field directly.
 */
@Component
public class UdfService extends BaseConfigService implements IUdfService {
    /**
     * LOGGER reference for UdfService
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UdfService.class);

    private UdfConvertor udfConvertor;
    private IFacilityService facilityService;
    private IUdfConfigService udfConfigService;
    private UdfValidator validator;
    @Autowired
    private ILocalizedMessagesService localizedMessagesService;

    /**
     * Uses the read-only cache lookup, so nothing is locked for change; returns an empty map when
     * the system is unknown or has no UDF map.
     */
    @Override
    public Map<String, UdfDTO> getAll(String facilityId, String systemId) throws BaseException {
        ISystemConfig systemConfig = getSystemConfigCache().getSystemById(facilityId, systemId);
        if (systemConfig != null && systemConfig.getUdfMap() != null) {
            Map<String, IUdfConfig> udfMap = systemConfig.getUdfMap();
            return udfConvertor.convertMap(udfMap);
        }
        return Collections.emptyMap();
    }

    /**
     * When the system config is null the method returns without doing anything. The checks run
     * before the change and the save runs after it, so a UDF that fails validation is never
     * written. ParameterValidationException is localized from the "bip-services" catalog and
     * ResourceAlreadyExistException from "system-config"; any other exception propagates
     * unchanged.
     */
    public void addUdf(String facilityId, String systemId, UdfDTO udfDTO, String locale) throws BaseException {
        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

        try {
            if (systemConfig != null) {
                UdfUtils.validateUdfDTO(udfDTO);

                Map<String, Integer> udfSettingsMap = facilityService.getSettingsUDF(facilityId);
                UdfUtils.validateDataTypeAndIndex(udfDTO, udfSettingsMap);

                Map<String, IUdfConfig> udfMap = systemConfig.getUdfMap();

                validator.validate(udfMap, udfDTO);

                udfConfigService.addUdf(systemConfig, udfDTO.getName(), udfDTO.getDataType(),
                        Integer.parseInt(udfDTO.getDataIndex()), udfDTO.getOptions());

                getSystemConfigCache().saveSystemConfig(systemConfig);
            }
        } catch (ParameterValidationException e) {
            String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services",
                    locale, e.getMessageArgs());
            throw new ParameterValidationException(localizedMsg, e);
        } catch (ResourceAlreadyExistException e) {
            String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(),
                    "system-config", locale, e.getMessageArgs());
            throw new ResourceAlreadyExistException(localizedMsg, new Object[]{ e });
        }
    }

    public void updateUdf(String facilityId, String systemId, String udfId, UdfDTO udfDTO, String locale)
            throws BaseException {
        // An empty id in the body is accepted and the path id is used. This check runs outside the
        // try block, so its message is not localized.
        if (!StringUtils.isEmpty(udfDTO.getId()) && !udfDTO.getId().equals(udfId)) {
            throw new ParameterValidationException("UDF Id is immutable and must match.");
        }

        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

        try {
            if (systemConfig != null) {
                UdfUtils.validateUdfDTO(udfDTO);

                Map<String, Integer> udfSettingsMap = facilityService.getSettingsUDF(facilityId);
                UdfUtils.validateDataTypeAndIndex(udfDTO, udfSettingsMap);

                Map<String, IUdfConfig> udfMap = systemConfig.getUdfMap();

                // A ResourceNotFoundException thrown here or below is not caught by this method,
                // so its message is not localized.
                if (udfMap == null) {
                    throw new ResourceNotFoundException("UDF map doesn't exist");
                }

                IUdfConfig udtUdf = udfMap.get(udfId);

                if (udtUdf == null) {
                    throw new ResourceNotFoundException("UDF with id=" + udfId + " hasn't been found");
                }

                // The data type is fixed once a UDF exists; for example, changing an entry from
                // "UDS" to "UDI" is rejected, while name, index and options may change.
                if (!udtUdf.getDataType().equals(udfDTO.getDataType())) {
                    throw new ParameterValidationException("The data type for an existing UDF cannot be changed.");
                }

                if (udfMap.containsKey(udfDTO.getId()) && !udfDTO.getId().equals(udfId)) {
                    throw new ResourceAlreadyExistException("UDF with id=" + udfDTO.getId() + " already exists");
                }

                // Passes the current entry together with the whole map so the helper can compare
                // the requested index against the other UDFs; a false result is reported as an
                // index clash for that data type.
                boolean isIndexValid = UdfUtils.validateDataIndexAccordingToUdfType(udfDTO, udtUdf, udfMap);

                if (!isIndexValid) {
                    throw new ResourceAlreadyExistException("UDF with index=" + udfDTO.getDataIndex()
                            + " and dataType=" + udfDTO.getDataType() + " already exists");
                }

                // Unlike addUdf, this call passes udfId so the validator can tell which entry is
                // being replaced.
                validator.validate(udfMap, udfDTO, udfId);

                udfConfigService.updateUdf(systemConfig, udfId, udfDTO.getName(), udfDTO.getDataType(),
                        Integer.parseInt(udfDTO.getDataIndex()), udfDTO.getOptions());


                getSystemConfigCache().saveSystemConfig(systemConfig);
            }
        } catch (ParameterValidationException e) {
            String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services",
                    locale, e.getMessageArgs());
            throw new ParameterValidationException(localizedMsg, e);
        }
    }

    /**
     * No DTO checks apply here; the rules for removal are enforced by udfConfigService. The config
     * is saved only when the delete did not throw.
     */
    public void deleteUdf(String facilityId, String systemId, String udfId, String locale) throws BaseException {
        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

        if (systemConfig != null) {
            try {
                udfConfigService.deleteUdf(systemConfig, udfId);
            } catch (ParameterValidationException e) {
                String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services",
                        locale, e.getMessageArgs());
                throw new ParameterValidationException(localizedMsg, e);
            }
            getSystemConfigCache().saveSystemConfig(systemConfig);
        }
    }

    /**
     * The DTOs are changed in place: friendly type names are rewritten before validation, so the
     * caller's map holds the internal codes afterwards.
     */
    @Override
    public void validateUdfBeforeImport(Map<String, UdfDTO> udfMap, SystemConfigImportDTO systemConfig)
            throws BaseException {
        Collection<UdfDTO> udfs = udfMap.values();
        Map<String, Integer> udfSettingsMap = facilityService.getSettingsUDF(systemConfig.getFacilityId());

        for (UdfDTO udf : udfs) {
            // user can provide user friendly udf dataTypes that are mapped
            // internally
            // so mapping 'String' to 'UDS', 'Integer' to 'UDI', 'Float' to 'UDF'
            if (udf.getDataType().equalsIgnoreCase("String")) {
                udf.setDataType("UDS");
            }
            if (udf.getDataType().equalsIgnoreCase("Integer")) {
                udf.setDataType("UDI");
            }
            if (udf.getDataType().equalsIgnoreCase("Float")) {
                udf.setDataType("UDF");
            }

            UdfUtils.validateUdfDTO(udf);
            UdfUtils.validateDataTypeAndIndex(udf, udfSettingsMap);
            // Checks the whole collection for duplicate names and duplicate type/index pairs, not
            // only the current UDF.
            validateUniquenessofUdf(udfs);

            // Passes null in place of an existing UDF map, because imported UDFs are checked only
            // against each other here.
            validator.validate(null, udf);
        }
    }

    /**
     * Snapshots the whole system config, not a single UDF. Both failure kinds are logged at debug
     * level and replaced by a DataStoreException that keeps only a fixed message.
     */
    public void savePreviousUdf(String facilityId, String systemId) throws BaseException {
        try {
            savePreviousConfig("systemConfig", facilityId, systemId);
        } catch (BaseException | IOException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new DataStoreException("Unable to save previous UDF");
        }
    }

    /**
     * Needs a snapshot from savePreviousUdf; if the returned map is empty, next() throws
     * NoSuchElementException.
     */
    public void undoUpdateUdf(String facilityId, String systemId, String udfId, String locale) throws BaseException {
        Map<Short, SystemConfigDTO> prevObject = getPreviousSystem("systemConfig", facilityId,
                systemId);
        SystemConfigDTO prevSystem = prevObject.values().iterator().next();
        Short prevObjectId = prevObject.keySet().iterator().next();

        // The snapshot is searched by UDF id over its values rather than by map key.
        UdfDTO udfDto = prevSystem.getUdfMap().values().stream().filter(udf -> udf.getId().equals(udfId)).findFirst()
                .orElse(null);

        if (ObjectUtils.isEmpty(udfDto)) {
            throw new ResourceNotFoundException("Could not find previous udf with given id");
        }

        try {
            // The snapshot is removed only after updateUdf succeeds, so a failed undo leaves it in
            // place for another attempt. Any ParameterValidationException caught below already
            // carries updateUdf's localized text, which is then used again as a key.
            updateUdf(facilityId, systemId, udfId, udfDto, locale);
            removePreviousConfig(prevObjectId);
        } catch (ParameterValidationException e) {
            String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services",
                    locale, e.getMessageArgs());
            throw new ParameterValidationException(localizedMsg, e);
        }
    }

    /**
     * Restores a deleted UDF by re-adding it from the snapshot, so every add check runs against
     * the current map; for example, an index taken since the delete makes the undo fail and keeps
     * the snapshot.
     */
    public void undoDeleteUdf(String facilityId, String systemId, String udfId, String locale) throws BaseException {
        Map<Short, SystemConfigDTO> prevObject = getPreviousSystem("systemConfig", facilityId,
                systemId);
        SystemConfigDTO prevSystem = prevObject.values().iterator().next();
        Short prevObjectId = prevObject.keySet().iterator().next();

        UdfDTO udfDto = prevSystem.getUdfMap().values().stream()
                .filter(udf -> udf.getId().equals(udfId)).findFirst().orElse(null);

        if (ObjectUtils.isEmpty(udfDto)) {
            throw new ResourceNotFoundException("Could not find previous udf with given id");
        }

        try {
            addUdf(facilityId, systemId, udfDto, locale);
            removePreviousConfig(prevObjectId);
        } catch (ParameterValidationException e) {
            String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services",
                    locale, e.getMessageArgs());
            throw new ParameterValidationException(localizedMsg, e);
        }
    }

    /**
     * Finds the UDF to remove by name, ignoring case, not by id, and uses no snapshot; only the
     * first match is deleted.
     */
    public void undoAddUdf(String facilityId, String systemId, String udfName, String locale) throws BaseException {
        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

        IUdfConfig iUdfConfig = null;

        // The assignment inside the condition leaves iUdfConfig null when no name matches, because
        // orElse receives its initial null value.
        if (systemConfig != null && ( iUdfConfig = systemConfig.getUdfMap()
                .values().stream().filter(udf -> udf.getName().equalsIgnoreCase(udfName))
                .findFirst().orElse(iUdfConfig)) != null) {

            try {
                udfConfigService.deleteUdf(systemConfig, iUdfConfig.getUdfId());
                getSystemConfigCache().saveSystemConfig(systemConfig);

            } catch (ParameterValidationException e) {
                String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services",
                        locale, e.getMessageArgs());
                throw new ParameterValidationException(localizedMsg, e);
            }
        } else {
            // One message covers both a missing system config and a missing name.
            throw new ResourceNotFoundException(
                    "Either systemConig is null or Udf with name=[" + udfName + "] not found in the systemConfig");
        }
    }

    /**
     * Names are compared exactly, so "Color" and "color" do not clash. For type/index, UDS/1
     * followed by UDI/1 passes, but a second UDS/1 fails. The error keys and arguments are not
     * localized here.
     */
    private void validateUniquenessofUdf(Collection<UdfDTO> udfs) throws BaseException {
        Set<String> udfName = new HashSet<>();
        Map<String, Set<Integer>> udfDataTypeAndIndex = new HashMap<>();

        for (UdfDTO udf : udfs) {
            if (udfName.contains(udf.getName())) {

                throw new ParameterValidationException("UDF_NAME_DUPLICATE_ERROR",
                        new Object[]{ udf.getName() });
            }

            // On a type already seen, add() both records the index and returns false on a repeat,
            // which triggers the clash.
            if (udfDataTypeAndIndex.containsKey(udf.getDataType()) && udfDataTypeAndIndex.get(udf.getDataType()) != null
                    && !udfDataTypeAndIndex.get(udf.getDataType()).add(Integer.parseInt(udf.getDataIndex()))) {
                throw new ResourceAlreadyExistException("UDF_DUPLICATE_ERROR",
                        new Object[]{ udf.getDataType(), udf.getDataIndex() });
            }
            udfName.add(udf.getName());

            // The set is created the first time a data type appears; the add below is then a no-op
            // for types whose index was already added in the check above.
            if (udfDataTypeAndIndex.get(udf.getDataType()) == null) {
                udfDataTypeAndIndex.put(udf.getDataType(), new HashSet<>());
            }

            udfDataTypeAndIndex.get(udf.getDataType()).add(Integer.parseInt(udf.getDataIndex()));
        }
    }

    /**
     * Setter injection for the collaborators used by every operation.
     */
    @Autowired
    public void setUdfConfigService(IUdfConfigService udfConfigService) {
        this.udfConfigService = udfConfigService;
    }

    @Autowired
    public void setUdfConvertor(UdfConvertor udfConvertor) {
        this.udfConvertor = udfConvertor;
    }

    @Autowired
    public void setFacilityService(IFacilityService facilityService) {
        this.facilityService = facilityService;
    }

    @Autowired
    public void setValidator(UdfValidator validator) {
        this.validator = validator;
    }

    /**
     * The message starts as the key, so a BaseException from the lookup leaves the raw key as the
     * text; other exceptions propagate.
     */
    private String getLocalizedMessage(final String key, final String sub_category, final String locale,
	        final Object... messageArgs) throws BaseException {
	    String message = key;
	    try {
	        message = localizedMessagesService.getLocalizedMessage(key, sub_category, locale, messageArgs);
	    } catch(BaseException e) {
	        message = key;
	    }

	    return message;
	  }
}
