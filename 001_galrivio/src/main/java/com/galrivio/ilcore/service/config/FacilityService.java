/*
 * Resolves a facility's configuration through an injected cache and turns it into localized DTOs
 * and settings maps. getFacilityConfig is the cache read that getFacilityDTO, getSettingsUDF and
 * getDeviceTypes build on, while getBarcodeTranslations and getObjectOverlays query the cache
 * themselves. Conversion goes through a converter that is injected by setter, so conversions need
 * that setter to have run first. A facility the cache does not return gives a null DTO or an empty
 * map or list rather than an error. Display labels come from the localization service under one
 * sub-category and fall back to a marker string when lookup fails.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.model.global.config.ObjectOverlayTypeDTO;
import com.galrivio.il.commons.model.global.config.UdfTypeDTO;
import com.galrivio.il.commons.model.global.config.UdfTypeOptionDTO;
import com.galrivio.il.commons.model.global.enums.UdfEnum;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.util.convertor.IFacilityConvertor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FacilityService implements IFacilityService, IFacilityConfigService
{

    private static final Logger LOGGER = LoggerFactory.getLogger(FacilityService.class);

    /**
     * Sub-category sent with every label lookup and also written into the fallback marker built by
     * getValueLabel.
     */
    private static final String SUB_CATEGORY = "system-detail";

    /**
     * Message key for the label of each MAX_LENGTH option built in getSettingsUDFDTOs.
     */
    private static final String LABEL_MAX_LENGTH = "maxLengthLabel";

    private static final String LABEL_PRECISION = "precisionLabel";

    @Autowired
    private IFacilityConfigurationCache faciltyConfigCache;

    @Autowired
    private ILocalizedMessagesService localizationService;

    /**
     * Set only through setFacilityConvertor; until then any method that converts fails on a null
     * reference.
     */
    private IFacilityConvertor facilityConvertor;

    @Override
    public FacilityConfigDTO getFacilityDTO(String facilityId) throws BaseException
    {
        return getFacilityDTO(facilityId, null);
    }

    public FacilityConfigDTO getFacilityDTO(String facilityId, String locale) throws BaseException
    {


        FacilityConfigDTO facilityConfigDTO = null;
        // A null from the cache skips conversion, so the caller gets null instead of an exception.
        IFacilityConfig facilityConfig = getFacilityConfig(facilityId);
        if (facilityConfig != null)
        {
            facilityConfigDTO = facilityConvertor.convert(facilityConfig, locale);
        }
        return facilityConfigDTO;
    }

    @Override
    public IFacilityConfig getFacilityConfig(String facilityId) throws BaseException
    {

        IFacilityConfig facilityConfigEntity = faciltyConfigCache.getFacilityConfiguration(facilityId);
        return facilityConfigEntity;
    }

    @Override
    public void saveFacilityConfig(IFacilityConfig facilityConfig)
    {

        faciltyConfigCache.saveOrUpdateFacility(facilityConfig);
    }

    @Override
    public Map<String, Integer> getSettingsUDF(String facilityId) throws BaseException
    {
        // The empty default means a missing facility yields an empty map, and getSettingsUDFDTOs
        // then iterates nothing.
        Map<String, Integer> udfSettingsMap = Collections.emptyMap();
        IFacilityConfig facilityConfig = getFacilityConfig(facilityId);
        if (facilityConfig != null)
        {
            udfSettingsMap = facilityConfig.getSettingsUdf();
        }
        return udfSettingsMap;
    }

    /**
     * Builds one UdfTypeDTO per settings entry, keyed by code and carrying its available count, in
     * the map's iteration order.
     */
    public List<UdfTypeDTO> getSettingsUDFDTOs(String facilityId, String locale) throws BaseException
    {

        List<UdfTypeDTO> typeList = new ArrayList<UdfTypeDTO>();

        Map<String, Integer> udfSettingsMap = getSettingsUDF(facilityId);

        udfSettingsMap.forEach((code, available) ->
        {
            UdfTypeDTO udfTypeDTO = null;
            // UDS is a String type with one MAX_LENGTH option; UDF is Float with MAX_LENGTH and
            // PRECISION; UDI is Integer with MAX_LENGTH.
            if (UdfEnum.UDS.toString().equals(code))
            {
                udfTypeDTO =
                        new UdfTypeDTO(code, getValueLabel("String", locale), available, new ArrayList<UdfTypeOptionDTO>());

                UdfTypeOptionDTO udfTypeOptionDTO = new UdfTypeOptionDTO("MAX_LENGTH", "Integer",
                    getValueLabel(LABEL_MAX_LENGTH, locale), true);
                // The fixed-size list from Arrays.asList replaces the empty list given to the
                // constructor; the UDF branch uses a growable list instead.
                udfTypeDTO.setOptions(Arrays.asList(udfTypeOptionDTO));
            }
            else if (UdfEnum.UDF.toString().equals(code))
            {
                udfTypeDTO =
                        new UdfTypeDTO(code, getValueLabel("Float", locale), available, new ArrayList<UdfTypeOptionDTO>());

                List<UdfTypeOptionDTO> udfTypeOptionDTO = new ArrayList<UdfTypeOptionDTO>();

                udfTypeOptionDTO
                        .add(new UdfTypeOptionDTO("MAX_LENGTH", "Integer", getValueLabel(LABEL_MAX_LENGTH, locale), true));
                udfTypeOptionDTO
                        .add(new UdfTypeOptionDTO("PRECISION", "Integer", getValueLabel(LABEL_PRECISION, locale), true));
                udfTypeDTO.setOptions(udfTypeOptionDTO);
            }
            else if (UdfEnum.UDI.toString().equals(code))
            {
                udfTypeDTO =
                        new UdfTypeDTO(code, getValueLabel("Integer", locale), available, new ArrayList<UdfTypeOptionDTO>());
                UdfTypeOptionDTO udfTypeOptionDTO = new UdfTypeOptionDTO("MAX_LENGTH", "Integer",
                    getValueLabel(LABEL_MAX_LENGTH, locale), true);
                udfTypeDTO.setOptions(Arrays.asList(udfTypeOptionDTO));
            }

            // A code matching none of the three branches leaves udfTypeDTO null, and that null is
            // still added.
            typeList.add(udfTypeDTO);
        });

        return typeList;
    }

    /**
     * Any exception from the lookup is logged only at trace level and replaced by a marker, so a
     * key of "Float" yields "!!!system-detail:Float!!!".
     */
    private String getValueLabel(String messageKey, String locale)
    {
        String defaultValueLabel = null;
        try
        {
            return localizationService.getLocalizedMessage(messageKey, SUB_CATEGORY, locale);
        }
        catch (Exception e)
        {
            LOGGER.trace(e.getMessage(), e);
            defaultValueLabel = (new StringBuilder("!!!")).append(SUB_CATEGORY).append(':').append(messageKey).append("!!!").toString();
        }
        return defaultValueLabel;
    }

    @Override
    public Map<String, DeviceTypeDTO> getDeviceTypes(String facilityId, String locale) throws BaseException
    {
        FacilityConfigDTO facilityDTO = getFacilityDTO(facilityId, locale);
        // The convertor leaves the types unset when the facility has none.
        if (facilityDTO != null && facilityDTO.getDeviceTypes() != null)
        {
            return facilityDTO.getDeviceTypes();
        }

        return Collections.emptyMap();
    }

    /**
     * The cache's BaseException is logged at debug level and handled as a missing facility, so
     * this method returns an empty map instead of throwing.
     */
    @Override
    public Map<String, String> getBarcodeTranslations(String facilityId, String locale)
    {
        IFacilityConfig facility = null;

        try
        {
            facility = faciltyConfigCache.getFacilityConfiguration(facilityId);
        }
        catch (BaseException e)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error in getting default facility configuration " + facilityId);
            }
        }

        if (facility == null)
        {
            return Collections.emptyMap();
        }

        // Converts the whole facility only to read its barcode translations.
        return facilityConvertor.convert(facility, locale).getBarcodeTranslations();
    }

    public List<ObjectOverlayTypeDTO> getObjectOverlays(String facilityId, String deviceType, String locale) throws BaseException
    {
        IFacilityConfig facility = faciltyConfigCache.getFacilityConfiguration(facilityId);
        if (facility != null && facility.getOverlays() != null)
        {
            // The overlay map is read with a raw Set cast; a device type absent from the map makes
            // get return null, which is passed to the converter as is.
            return facilityConvertor.convertToObjectOverlayTypeDTO((Set) facility.getOverlays().get(deviceType), locale);
        }

        return Collections.emptyList();
    }

    @Override
    public Map<String, IFacilityConfig> getAllConfiguredFacilities()
    {
        return faciltyConfigCache.getAllConfiguredFacilities();
    }

    @Autowired
    public void setFacilityConvertor(IFacilityConvertor facilityConvertor)
    {
        this.facilityConvertor = facilityConvertor;
    }
}
