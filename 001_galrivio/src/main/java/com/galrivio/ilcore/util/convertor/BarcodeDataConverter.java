package com.galrivio.ilcore.util.convertor;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.BarcodeType;
import com.galrivio.as.models.common.v1.DisplayDeviceDTO;
import com.galrivio.as.models.common.v1.FeatureVectorDTO;
import com.galrivio.as.models.common.v1.ObjectBarcodeDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.il.commons.objects.Device;
import com.galrivio.il.commons.objects.Norca;
import com.galrivio.il.commons.objects.dto.BarcodeDataDTO;
import com.galrivio.il.commons.util.CommonUtils;
import com.galrivio.ilcore.service.ILocalizedMessagesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Converter barcodeDataDTO to packageBarcodeDTO
 */
@Component
public class BarcodeDataConverter {

  private static final Logger LOG = LoggerFactory.getLogger(BarcodeDataConverter.class);

  private ILocalizedMessagesService localizationService;

  /**
   * generate ObjectBarcodeDTO
   *
   * @param barcodeDataDTO    {@link BarcodeDataDTO} object with barcode data
   * @param barcodeTranslations
   * @return {@link ObjectBarcodeDTO} with converted data from {@link BarcodeDataDTO}
   */
  public ObjectBarcodeDTO convert(BarcodeDataDTO barcodeDataDTO, Map<String, String> barcodeTranslations,
                                  Map<Integer, DeviceUIDTO> deviceMap, String locale) {
    ObjectBarcodeDTO packageBarcodeDTO = new ObjectBarcodeDTO();

    // Its result is unused, and the same position object is set on the output below, so this call
    // must stay before setPosition.
    UnitConverter.convertBarcodePosition(barcodeDataDTO.getBarcodePosition());
    packageBarcodeDTO.setValue(barcodeDataDTO.getBarcodeContent());
    packageBarcodeDTO.setType(this.generateBarcodeType(barcodeDataDTO.getType(), barcodeTranslations));
    packageBarcodeDTO.setPosition(barcodeDataDTO.getBarcodePosition());
    Norca barcodeNorca = barcodeDataDTO.getBarcodeNorca();
    // Norca data is optional. Without it, quality and feature vector stay unset.
    Float resultQuality = (barcodeNorca != null) ? barcodeNorca.getResultQuality() : null;
    List<FeatureVectorDTO> featureVector = (barcodeNorca != null) ? barcodeNorca.getFeatureVector() : null;
    if (resultQuality != null) {
      packageBarcodeDTO.setQuality(resultQuality.toString());
    }
    if (featureVector != null) {
      // Descriptions are written into the same list that is placed on the output, so this must run
      // before setFeatureVector is read by callers.
      this.localizeFeatureVector(featureVector, locale);
      packageBarcodeDTO.setFeatureVector(featureVector);
    }
    packageBarcodeDTO.setReadList(barcodeDataDTO.getReadList());
    packageBarcodeDTO.setConditions(barcodeDataDTO.getBarcodeConditions());
    
    packageBarcodeDTO.setDevices(this.generateDevicesDTO(barcodeDataDTO.getBarcodeDevices(), deviceMap));
    
    packageBarcodeDTO.setBestDevice(barcodeDataDTO.getBestDevice());
    packageBarcodeDTO.setCodeSecurity(barcodeDataDTO.getCodeSecurity());
    packageBarcodeDTO.setBarcodeIndex(barcodeDataDTO.getBarcodeIndex());
    return packageBarcodeDTO;
  }

  /**
   * Each description comes from the "search" message for the entry's code, with its value as the
   * argument. A failed lookup is logged and leaves that entry's description unchanged, and the
   * rest still run.
   */
  private void localizeFeatureVector(List<FeatureVectorDTO> featureVectors, String locale) {
    if (!ObjectUtils.isEmpty(featureVectors)) {
      featureVectors.forEach(featureVector -> {
        try{
          featureVector.setDescription(this.localizationService.getLocalizedMessage(featureVector.getCode(),
            "search", locale, new Object[] { featureVector.getValue() }));
        } catch (BaseException e){
          if (LOG.isErrorEnabled()) {
            LOG.error("Failed to retrieve description for feature vector: " + featureVectors);
          }
          LOG.trace(e.getMessage(), e);
        }
      });
    }
  }

  /**
   * generate BarcodeType
   *
   * @param typeCode          Type of barcode (string)
   * @param barcodeTranslations
   * @return {@link BarcodeType}
   */
  public BarcodeType generateBarcodeType(String typeCode, Map<String, String> barcodeTranslations) {
    // Returns null without a type code or translation map. The label is null when the code has no
    // translation.
    if (StringUtils.isEmpty(typeCode) || barcodeTranslations == null) {
      return null;
    }
    BarcodeType barcodeType = new BarcodeType();
    barcodeType.setCode(typeCode);
    barcodeType.setLabel(barcodeTranslations.get(typeCode));
    return barcodeType;
  }

  /**
   * generate list of {@link DisplayDeviceDTO}
   *
   * @param deviceNumbers    Set of device numbers
   * @param deviceMap
   * @return List of {@link DisplayDeviceDTO}
   */
  private List<DisplayDeviceDTO> generateDevicesDTO(Set<String> deviceNumbers, Map<Integer, DeviceUIDTO> deviceMap) {
    if (deviceNumbers == null || ObjectUtils.isEmpty(deviceMap)) {
      LOG.error("No device numbers or assigned devices provided.");
      return Collections.emptyList();
    }
    return deviceNumbers.stream()
      .map(deviceId -> {
        DeviceUIDTO assignedDevice = deviceMap.get(Integer.parseInt(deviceId));
        DisplayDeviceDTO displayDeviceDTO = new DisplayDeviceDTO();
        displayDeviceDTO.setDeviceNumber(Integer.valueOf(deviceId));
        if (assignedDevice != null) {
        	displayDeviceDTO.setDeviceId(assignedDevice.getDeviceId());
        	displayDeviceDTO.setDeviceName(assignedDevice.getDeviceName());
      	  } else {
      		LOG.error(String.format("Device with ID '%s' is not configured.", deviceId));
      	  }
        return displayDeviceDTO;
      }).collect(Collectors.toList());
  }

  /**
   * Generate list of {@link DisplayDeviceDTO} from list of {@link Device}. If the provided list of Device is empty
   * it will attempt to build the list of devices from the provided barcode read list.
   *
   * @param devices    List of {@link Device}
   * @param barcodeReadList to be used in case the devices List is empty
   * @return List of {@link DisplayDeviceDTO}
   */
  public List<DisplayDeviceDTO> generateDevicesDTO(List<Device> devices, String barcodeReadList, Map<Integer, DeviceUIDTO> deviceMap) {
    // Null or empty devices fall back to the read list. Otherwise deviceMap must be non-null, and
    // devices not in it keep only their number.
    if (devices == null || devices.isEmpty()) {
      return this.generateDevicesDTO(barcodeReadList, deviceMap);
    }
    List<DisplayDeviceDTO> deviceDTOS = new ArrayList<>(devices.size());
    devices.forEach(device -> {
      DisplayDeviceDTO deviceDTO = new DisplayDeviceDTO();
      deviceDTO.setDeviceNumber(device.getDeviceNumber());
      DeviceUIDTO systemDevice = deviceMap.get(device.getDeviceNumber());
      if (systemDevice != null) {
        deviceDTO.setDeviceId(systemDevice.getDeviceId());
        deviceDTO.setDeviceName(systemDevice.getDeviceName());
      }
      deviceDTOS.add(deviceDTO);
    });
    return deviceDTOS;
  }

  /**
   * Generate list of {@link DisplayDeviceDTO} from a barcode read list.
   *
   * @param barcodeReadList to be used to build the list of {@link DisplayDeviceDTO}
   * @return List of {@link DisplayDeviceDTO}
   */
  public List<DisplayDeviceDTO> generateDevicesDTO(String barcodeReadList, Map<Integer,DeviceUIDTO> deviceMap) {
    // Goes through the Set overload, so a missing deviceMap yields an empty list.
    Set<String> readList = CommonUtils.decodeReadList(barcodeReadList);
    return this.generateDevicesDTO(readList, deviceMap);
  }

  @Autowired
  public void setLocalizationService(ILocalizedMessagesService localizationService) {
    this.localizationService = localizationService;
    
  }

}
