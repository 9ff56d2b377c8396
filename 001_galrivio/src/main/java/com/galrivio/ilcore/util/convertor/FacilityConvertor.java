/*
 * Builds FacilityConfigDTO objects, shifts and object overlay types from facility configuration.
 * convert fetches the "facility" label map for a locale and passes it to processFacility.
 * processFacility converts settings by category through SettingConvertor, then shifts, device
 * types and barcode translations, using the labels for display text with fallbacks. convertShift
 * works in both directions between shift configuration and ShiftDTO, normalising times to HH:mm on
 * the way in. At startup init registers a mapping on the injected ModelMapper, so setMapper must
 * have run before init.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IDeviceType;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.IObjectOverlayType;
import com.galrivio.il.commons.dao.entity.config.ISettingConfig;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.model.global.SettingCategoryDTO;
import com.galrivio.il.commons.model.global.SettingDTO;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.model.global.config.ObjectOverlayTypeDTO;
import com.galrivio.il.commons.type.ShiftDayType;
import com.galrivio.il.commons.util.CommonConstants;
import com.galrivio.ilcore.dao.entity.hibernate.config.ShiftConfig;
import com.galrivio.ilcore.service.ILocalizedMessagesService;

import java.text.MessageFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class FacilityConvertor implements IFacilityConvertor {

    public static final Logger LOG = LoggerFactory.getLogger(FacilityConvertor.class);

    private ModelMapper mapper;

    private SettingConvertor settingConvertor;

    @Autowired
    private ILocalizedMessagesService localizedMessagesService;

    /**
     * Runs after setter injection, so mapper is set here; the mapping is added to the instance
     * passed to setMapper.
     */
    @PostConstruct
    public void init() {
        mapper.addMappings(udtMap);
    }

    /**
     * The field initializer runs during construction, so the map already exists when init
     * registers it.
     */
    private PropertyMap<IFacilityConfig, FacilityConfigDTO> udtMap = new PropertyMap<IFacilityConfig, FacilityConfigDTO>() {

        protected void configure() {
            // ModelMapper leaves settings unset for this type pair; in this class they are built
            // by processCategory instead.
            skip().setSettings(null);
        };
    };

    @Override
    public FacilityConfigDTO convert(IFacilityConfig t, String locale) {
        FacilityConfigDTO facility = new FacilityConfigDTO();
        facility.setFacilityId(t.getFacilityId());
        facility.setFacilityName(t.getFacilityName());

        Map<String, String> localizedLabels = new HashMap<>();
        // A failing lookup is logged and the empty map is kept, so conversion still completes.
        // Labels then take their fallbacks: a device type keeps its raw name, a category gets no
        // label and a barcode label is null.
        try {
            localizedLabels = localizedMessagesService.getLocalizedLabelsMap("facility", locale);
        } catch (Exception e) {
            LOG.error("There is some problem accessing in localized message from i18n");
            LOG.debug(e.getMessage(), e);
        }
        
        return processFacility(t, localizedLabels);
    }

    private FacilityConfigDTO processFacility(IFacilityConfig t, Map<String, String> localizedLabels) {
        FacilityConfigDTO facility = new FacilityConfigDTO();
        facility.setFacilityId(t.getFacilityId());
        facility.setFacilityName(t.getFacilityName());

        // The settings set is always assigned, even when empty, whereas the collections below stay
        // unset when empty.
        Set<SettingCategoryDTO> settings = new HashSet<>();

        if(!ObjectUtils.isEmpty(t.getSettings())) {
            t.getSettings().forEach((category, categorySetting) -> {
                settings.add(processCategory(category, categorySetting, localizedLabels));
            });
        }
        facility.setSettings(settings);

        if(!ObjectUtils.isEmpty(t.getAllocatedShifts())) {
            // Each shift goes through convertShift(IShiftConfig), so every shift needs a non-null
            // day type.
            facility.setAllocatedShifts(t.getAllocatedShifts().stream().map(this::convertShift).collect(Collectors.toSet()));
        }

        if(!ObjectUtils.isEmpty(t.getDeviceTypes())) {
            facility.setDeviceTypes(convertDeviceType(t.getDeviceTypes(), localizedLabels));
        }

        if(!ObjectUtils.isEmpty(t.getSettingsUdf())) {
            facility.setSettingsUdf(t.getSettingsUdf());
        }

        if(!ObjectUtils.isEmpty(t.getBarcodeTranslations())) {
            Map<String, String> barcodeTypes = new HashMap<>();
            // Each barcode type key gets its localized text, or else the unknownBarcodeType
            // pattern with the type as argument {0}, or else null. For example, a pattern "Unknown
            // type {0}" and no entry for "QR" give "Unknown type QR".
            for(String type: t.getBarcodeTranslations().keySet()) {
                if(localizedLabels.containsKey(type)) {
                    barcodeTypes.put(type, localizedLabels.get(type));
                } else {
                    barcodeTypes.put(type, localizedLabels.containsKey("unknownBarcodeType") ? MessageFormat.format(localizedLabels.get("unknownBarcodeType"), type) : null);
                }
            }
            facility.setBarcodeTranslations(barcodeTypes);
        }

        return facility;
    }

    private SettingCategoryDTO processCategory(String category, Map<String, ISettingConfig> categorySetting, Map<String, String> localizedLabels) {
        SettingCategoryDTO cat = new SettingCategoryDTO();
        cat.setCode(category);

        // A category without a localized entry gets no label, but its code is still set.
        if(!ObjectUtils.isEmpty(localizedLabels) && localizedLabels.containsKey(category)){
            cat.setLabel(localizedLabels.get(category));
        }

        List<SettingDTO> settings = new ArrayList<>();
        final Map<String, String> messages = localizedLabels;
        // Settings keep the iteration order of the category map's values; each is converted with
        // the category code and the full label map.
        categorySetting.values().forEach(t -> {
            SettingDTO s = settingConvertor.convert(category, t, messages);
            settings.add(s);
        });
        cat.setSettings(settings);
        return cat;
    }

    private Map<String, DeviceTypeDTO> convertDeviceType(Set<IDeviceType> udtDeviceTypes, Map<String, String> localizedLabels) {
        // Keys come from the converted name, so two device types whose names convert to the same
        // value make Collectors.toMap throw IllegalStateException.
        return udtDeviceTypes.stream().map(t -> {
            return convertDeviceType(t, localizedLabels);
        }).collect(Collectors.toMap(DeviceTypeDTO::getName, s -> s));
    }

    private DeviceTypeDTO convertDeviceType(IDeviceType deviceType, Map<String, String> localizedLabels) {
        DeviceTypeDTO dtype = new DeviceTypeDTO();
        if (deviceType != null) {
            // The DTO name goes through CommonConstants.getDeviceType, while the label lookup and
            // its fallback use the raw name.
            dtype.setName(CommonConstants.getDeviceType(deviceType.getName()));
            if (localizedLabels.containsKey(deviceType.getName())) {
                dtype.setLabel(localizedLabels.get(deviceType.getName()));
            } else {
                dtype.setLabel(deviceType.getName());
            }
            dtype.setReadsBarcode(deviceType.getReadsBarcode());
            dtype.setCapturesImages(deviceType.getCapturesImages());
            dtype.setMatrixImages(deviceType.getMatrixImages());
            dtype.setGeneratesOverlay(deviceType.getGeneratesOverlay());
            dtype.setGeneratesPly(deviceType.getGeneratesPly());
            dtype.setGeneratesMedia(deviceType.getGeneratesMedia());
        } else {
            LOG.info("New Device Type Not found for device ");
        }
        return dtype;
    }

    @Override
    public ShiftDTO convertShift(IShiftConfig ishift) {
        ShiftDTO shift = new ShiftDTO();
        shift.setShiftId(ishift.getShiftId());
        shift.setShiftName(ishift.getShiftName());
        shift.setEndDay(ishift.getEndDay());
        shift.setEndTime(ishift.getEndTime());
        shift.setStartDay(ishift.getStartDay());
        shift.setStartTime(ishift.getStartTime());
        // getDayType() must not be null, because its enum name is stored as a string.
        shift.setDayType(ishift.getDayType().name());
        shift.setIsOvernight(ishift.getIsOvernight());
        return shift;
    }

    @Override
    public ShiftConfig convertShift(ShiftDTO shiftDto) {
        if(shiftDto == null) {
            return null;
        }
        ShiftConfig shift = new ShiftConfig();
        // A non-null id must parse as a short in the range -32768 to 32767; any other text throws
        // NumberFormatException.
        shift.setId(shiftDto.getShiftId() == null ? null : Short.valueOf(shiftDto.getShiftId()));
        shift.setShiftName(shiftDto.getShiftName());
        shift.setEndDay(shiftDto.getEndDay());
        // Times must be non-null ISO local times. Reformatting to HH:mm drops seconds, so
        // "08:30:15" is stored as "08:30".
        shift.setEndTime(LocalTime.parse(shiftDto.getEndTime()).format(DateTimeFormatter.ofPattern("HH:mm")));
        shift.setStartDay(shiftDto.getStartDay());
        shift.setStartTime(LocalTime.parse(shiftDto.getStartTime()).format(DateTimeFormatter.ofPattern("HH:mm")));
        // The day type is always DOW, whatever the DTO carried.
        shift.setDayType(ShiftDayType.valueOf("DOW"));
        shift.setIsOvernight(shiftDto.getIsOvernight());
        return shift;
    }

    @Override
    public List<ObjectOverlayTypeDTO> convertToObjectOverlayTypeDTO(Set<IObjectOverlayType> data, String locale)
            throws BaseException {
        List<ObjectOverlayTypeDTO> dtos = null;
        // Labels are fetched before the empty check, and a BaseException propagates here, unlike
        // in convert, which logs lookup failures and continues.
        Map<String, String> localizedLabels = localizedMessagesService.getLocalizedLabelsMap("facility", locale);
        // Null or empty input returns null rather than an empty list.
        if (!ObjectUtils.isEmpty(data)){
            dtos = data.stream().map(t -> {
                return convertToObjectOverlayTypeDTO(t, localizedLabels);
            }).collect(Collectors.toList());
        }

        return dtos;
    }

    private ObjectOverlayTypeDTO convertToObjectOverlayTypeDTO(IObjectOverlayType data,
            Map<String, String> localizedLabels) {
        ObjectOverlayTypeDTO config = null;
        // A null element yields a null entry in the returned list.
        if (data != null) {
            config = new ObjectOverlayTypeDTO();
            config.setCode(data.getCode());
            config.setForFullSize(data.getForFullSize());
            config.setForThumbnail(data.getForThumbnail());
            if (localizedLabels.containsKey(data.getCode())) {
                config.setLabel(localizedLabels.get(data.getCode()));
            } else {
                // A missing label becomes the code wrapped in markers; for example, code "BOX"
                // gives "!!!facility:BOX!!!".
                config.setLabel("!!!facility:" + data.getCode() + "!!!");
            }
        }
        return config;
    }

    @Autowired
    public void setSettingConvertor(SettingConvertor settingConvertor) {
        this.settingConvertor = settingConvertor;
    }

    @Autowired
    public void setMapper(ModelMapper mapper) {
        this.mapper = mapper;
    }

}
