/*
 * Turns scanned-object records into CSV rows, and builds a header line to match them. getCsvValues
 * flattens one ActivityTableDTO into a single row and returns it. addCsvValues first resolves the
 * record's system configuration. It then passes each measurement to UnitConverter, formats the
 * values and hands the row to addRow. Both row builders emit 23 fixed fields in the order of
 * CSV_HEADER_NAMES, followed by user-defined field values and then barcode values. getCSVHeader
 * prefers localized headers from the base parser and falls back to the English constants only when
 * nothing was collected.
 */
package com.galrivio.ilcore.util.csv;

import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.DisplayDeviceDTO;
import com.galrivio.as.models.common.v1.ObjectUdfDataDTO;
import com.galrivio.as.models.common.v1.Poly;
import com.galrivio.as.models.common.v1.UnitDataDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.objects.CodeValid;
import com.galrivio.il.commons.objects.dto.ObjectDataExportDTO;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.util.ObjectDataUtil;
import com.galrivio.ilcore.util.convertor.BarcodeDataConverter;
import com.galrivio.ilcore.util.convertor.UnitConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Prototype scope gives every injection or lookup of the "csv" bean a fresh instance.
 */
@Component("csv")
@Scope("prototype")
public class ObjectDataCSVParser extends BaseCSVParser {

  private static final Logger LOGGER = LoggerFactory.getLogger(ObjectDataCSVParser.class);

  @Autowired
  private ISystemConfigurationService systemConfigurationService;
  @Autowired
  private ObjectDataUtil objectDataUtil;
  @Autowired
  private BarcodeDataConverter barcodeDataConvertor;

  /**
   * English fallback header; its 23 names follow the order of the fixed values that both row
   * builders produce.
   */
  private static final String CSV_HEADER_NAMES =
      "System Name, Object Index, Date Added, VCC, SEQNB, Filename,"
          + " Belt Speed, Length, Width, Height, Weight,"
          + "Angle, Gap, Volume, Poly, Box Factor, Device Names, User Fields,"
          + " Conditions, Host Message, Measuring State 1, Measuring State 2,"
          + " Measuring State 3";
  /**
   * Fallback barcode headers, four columns for each of three barcodes; used only on the fallback
   * path and only when the BARCODE license feature is present.
   */
  private static final String CSV_HEADERS_BARCODE =
      "Barcode 1 Code, Barcode 1 Type, Barcode 1 Conditions, Barcode "
          + "1 Norca Features,"
          + " Barcode 2 Code, Barcode 2 Type, Barcode 2 Conditions, Barcode "
          + "2 Norca Features, Barcode 3 Code,"
          + " Barcode 3 Type, Barcode 3 Conditions, Barcode 3 Norca Features";

  /**
   * Transforms the detailed DTO into a list of values for the CSV file
   */
  @Override
  @PreAuthorize("hasLicenseFeature('DATA_EXPORT/CSV')")
  List<List<String>> getCsvValues(final ActivityTableDTO details,
      final Map<String, String> objectPreferences, final String locale) {
    // A missing DTO or missing object details yields no rows at all rather than a row of blanks.
    if (details == null || details.getObjectDetailsDTO() == null) {
      return Collections.emptyList();
    }

    // Keyed by UDF id; Collectors.toMap throws IllegalStateException when two entries share an id,
    // and NullPointerException when a value is null.
    final Map<String, String> udfsMap = details.getUdfDataDTOS().stream()
        .collect(Collectors.toMap(ObjectUdfDataDTO::getUdfId, ObjectUdfDataDTO::getValue));

    List<List<String>> rows = new ArrayList<>();
    // Single row with the 23 fixed fields, then the UDF values, then the barcode values formatted
    // with the preferences and locale; conditions are wrapped in braces, e.g. {A, B}.
    rows.add(Arrays.asList(
        getStringValue(details.getObjectDetailsDTO().getSystemName()),
        getStringValue(details.getObjectDetailsDTO().getObjectIndex()),
        getStringValue(details.getObjectDetailsDTO().getDateAdded().getLabel()),
        getStringValue(details.getObjectDetailsDTO().getVcc()),
        getStringValue(details.getObjectDetailsDTO().getSeqnb()),
        getStringValue(details.getObjectDetailsDTO().getFileName()),
        getStringValueFromUnit(details.getObjectDetailsDTO().getBeltSpeed()),
        getStringValueFromUnit(details.getObjectDetailsDTO().getLength()),
        getStringValueFromUnit(details.getObjectDetailsDTO().getWidth()),
        getStringValueFromUnit(details.getObjectDetailsDTO().getHeight()),
        getStringValueFromUnit(details.getObjectDetailsDTO().getWeight()),
        getStringValueFromUnit(details.getObjectDetailsDTO().getAngle()),
        getStringValueFromUnit(details.getObjectDetailsDTO().getGap()),
        getStringValueFromUnit(details.getObjectDetailsDTO().getRealVolume()),
        getPositionsAsStringValue(details.getObjectDetailsDTO().getPoly()),
        getStringValue(details.getObjectDetailsDTO().getBoxFactor()),
        getDeviceNamesAsStringValues(details.getObjectDetailsDTO().getDevices(), locale),
        getUdfAsStringValue(details.getUdfDataDTOS()),
        getStringValue(details.getObjectDetailsDTO().getConditions(),
            val -> "{" + String.join(", ", val) + "}"),
        getStringValue(details.getObjectDetailsDTO().getHostMessage()),
        getStringValue(details.getObjectDetailsDTO().getMeasuringState_1()),
        getStringValue(details.getObjectDetailsDTO().getMeasuringState_2()),
        getStringValue(details.getObjectDetailsDTO().getMeasuringState_3()),
        getUserDefinedFieldsValue(udfsMap),
        getBarcodesAsStringValue(details.getBarcodeDTOS(), objectPreferences, locale))
    );
    return rows;
  }

  /**
   * Transforms the DAQCObject into a list of values and adds them as a row into the CSV file
   */
  @Override
  @PreAuthorize("hasLicenseFeature('DATA_EXPORT/CSV')")
  public void addCsvValues(final ObjectDataExportDTO dacqObj, final String locale,
      String unitSystemType,
      List<String> options, final Map<String, String> objectPreferences, final int rowNumber) {
    // The record's device name is looked up as a system name; a record whose system is not
    // configured adds no row.
    Optional<SystemConfigUIDTO> system = systemConfigurationService
        .getSystemByName(dacqObj.getDeviceName(), null);
    if (!system.isPresent()) {
      return;
    }

    // Get all device names with barcode value valid
    Set<String> deviceDTOS = new HashSet<>();
    // The set drops duplicate device names, but as a HashSet it gives no stable order to the
    // joined Device Names column.
    generateDeviceDto(dacqObj, system, deviceDTOS);

    // Each measurement is wrapped with its unit and passed to its converter before formatting;
    // only length, width, height and gap take unitSystemType.
    UnitDataDTO speed = new UnitDataDTO(dacqObj.getObjectSpeed(), dacqObj.getObjectSpeedUnit());
    UnitConverter.speedConverter(speed);
    UnitDataDTO length = new UnitDataDTO(
        dacqObj.getObjectDimensions().get("OBJECT_LENGTH"),
        dacqObj.getObjectDimensionsUnit());
    UnitConverter.lengthConverter(length, unitSystemType);
    UnitDataDTO width = new UnitDataDTO(
        dacqObj.getObjectDimensions().get("OBJECT_WIDTH"),
        dacqObj.getObjectDimensionsUnit());
    UnitConverter.lengthConverter(width, unitSystemType);
    UnitDataDTO height = new UnitDataDTO(
        dacqObj.getObjectDimensions().get("OBJECT_HEIGHT"),
        dacqObj.getObjectDimensionsUnit());
    UnitConverter.lengthConverter(height, unitSystemType);
    UnitDataDTO weight = new UnitDataDTO(dacqObj.getObjectWeightValue(),
        dacqObj.getObjectWeightUnit());
    UnitConverter.weightConverter(weight);
    UnitDataDTO angle = new UnitDataDTO(dacqObj.getAngle(), dacqObj.getAngleUnit());
    UnitConverter.angleConverter(angle);
    UnitDataDTO gap = new UnitDataDTO(dacqObj.getObjectGapValue(),
        dacqObj.getObjectGapUnit());
    UnitConverter.lengthConverter(gap, unitSystemType);
    // Volume is later formatted with getStringValueFromFloatingUnit, unlike the other
    // measurements.
    UnitDataDTO realVolume = new UnitDataDTO(dacqObj.getRealVolume(), dacqObj.getRealVolumeUnit());
    UnitConverter.volumeConverter(realVolume);

    Set<String> udfs = getUdfsAsStringValue(dacqObj.getUdfFields());

    // Polygon points go through the converter together with their unit before being formatted.
    Poly poly = new Poly(dacqObj.getPolyUnit(), dacqObj.getPositions());
    UnitConverter.polyConverter(poly);

    // LinkedList wraps the fixed-size Arrays.asList result so that the UDF and barcode columns can
    // be appended with addAll.
    List<String> row = new LinkedList<>(Arrays.asList(
        getStringValue(dacqObj.getDeviceName()),
        getStringValue(dacqObj.getObjectIndex()),
        getStringValue(getConvertorUtility()
            .createDateDTO(dacqObj.getObjectScanTime().toInstant(), false, true, locale).getLabel()),
        getStringValue(dacqObj.getVcc()),
        getStringValue(dacqObj.getSeqnb()),
        getStringValue(objectDataUtil.getFileNameString(dacqObj.getFileName(),
            dacqObj.getImageScanTime(), dacqObj.getObjectIndex(), system.get())),
        getStringValueFromUnit(speed),
        getStringValueFromUnit(length),
        getStringValueFromUnit(width),
        getStringValueFromUnit(height),
        getStringValueFromUnit(weight),
        getStringValueFromUnit(angle),
        getStringValueFromUnit(gap),
        getStringValueFromFloatingUnit(realVolume),
        getPositionsAsStringValue(poly),
        getStringValue(dacqObj.getBoxFactor()),
        getStringValue(deviceDTOS.toArray(new String[deviceDTOS.size()]),
            val -> String.join(", ", val)),
        getStringValue(udfs.toArray(new String[udfs.size()]), val -> String.join(", ", val)),
        getStringValue(
            dacqObj.getObjectConditions().toArray(new String[dacqObj.getObjectConditions().size()]),
            val -> String.join(", ", val)),
        getStringValue(dacqObj.getObjectHostMessage()),
        getStringValue(dacqObj.getMeasuringState_1()),
        getStringValue(dacqObj.getMeasuringState_2()),
        getStringValue(dacqObj.getMeasuringState_3())
    ));
    // Uses the same null check as getUdfColumnNames, so the UDF columns appear in a row exactly
    // when their names appear in the header.
    if (this.getUdfs() != null) {
      row.addAll(Arrays.asList(getUserDefinedFieldsValue(dacqObj.getUdfFields())));
    }
    //we add the new added barcode columns.
    row.addAll(Arrays.asList( //Added barcodes columns
        getBarcodesAsStringValue(dacqObj.getBarCodes(), options, objectPreferences, locale)));
    // Barcode values are already appended last, after the UDF values, as in the header; the
    // finished row goes to the base parser's addRow.
    addRow(row);
  }

  @Override
  @PreAuthorize("hasLicenseFeature('DATA_EXPORT/CSV')")
  String getCSVHeader(final String locale, final Map<String, String> preferences) {
    StringBuffer localizedHeaders = new StringBuffer(getCSVHeader("csv", locale));
    // The emptiness check below runs on this combined buffer. So the English fallback applies only
    // when the localized header is empty and getUdfColumnNames returned an empty string.
    localizedHeaders.append(getUdfColumnNames());
    //Append the barcode columns if the user doesn't have localized headers avaliable
    if (StringUtils.isEmpty(localizedHeaders)) {
      //we add the new added barcode columns if we have the barcode option avaliable
      if (getLicenseService().hasFeature("BARCODE")) {
        return CSV_HEADER_NAMES + ", " + CSV_HEADERS_BARCODE;
      }
      return CSV_HEADER_NAMES;
    }
    if (getLicenseService().hasFeature("BARCODE")) {
      //we add the new added barcode columns if we have the barcode option avaliable
      int barcodeCountLimit = 3;
      // Defaults are three barcodes and no Norca columns. A non-numeric barcodeCount is logged,
      // and the default 3 is kept because the assignment never completes. includeNorca is true
      // only for the text "true" in any case, and false when the key is absent.
      boolean includeNorca = false;
      if (preferences != null) {
        try {
          barcodeCountLimit =
              preferences.containsKey("barcodeCount") ? Integer.valueOf(preferences.get("barcodeCount"))
                  : 3;
        } catch (NumberFormatException e) {
          LOGGER.error("barcodeCount parameter is not a valid number");
        }
        includeNorca = Boolean.valueOf(preferences.get("includeNorca"));
      }
      // Each barcode index adds its localized header group, followed directly by its Norca group
      // when requested; an index with no localized header is skipped. Example: barcodeCount "2"
      // with includeNorca "true" gives ..., B1, N1, B2, N2. A limit of zero or below adds no
      // barcode columns.
      for (int barcodeCount = 1; barcodeCount <= barcodeCountLimit; barcodeCount++) {
        String barcodeHeaders = getCSVHeader("csv-barcode", locale, barcodeCount);
        if (!StringUtils.isEmpty(barcodeHeaders)) {
          localizedHeaders = localizedHeaders.append(", ").append(barcodeHeaders);
          if (includeNorca) {
            String norcaHeader = getCSVHeader("csv-norca", locale, barcodeCount);
            localizedHeaders = localizedHeaders.append(", ").append(norcaHeader);
          }
        }
      }
    }
    return localizedHeaders.toString();
  }

  @Override
  @PreAuthorize("hasLicenseFeature('DATA_EXPORT/CSV')")
  String getFileName() {
    return "ObjectData.csv";
  }

  /**
   * Collects the names of the devices behind each valid barcode into deviceDTOS. Entries that list
   * devices are resolved through the system's device map, and numbers missing from that map are
   * skipped. Other entries are decoded from their read list, using the device number as text when
   * a decoded device has no name.
   */
  private void generateDeviceDto(ObjectDataExportDTO dacqObj,
      Optional<SystemConfigUIDTO> system, Set<String> deviceDTOS) {
    if (system.isPresent() && !ObjectUtils.isEmpty(dacqObj.getBarCodes().getCodevalid())) {
      Map<Integer, DeviceUIDTO> deviceMap = system.get().getDeviceMap();

      for (CodeValid e : dacqObj.getBarCodes().getCodevalid()) {
        if (!ObjectUtils.isEmpty(e.getDevices())) {
          e.getDevices().forEach(device -> {
                DeviceUIDTO assignedDevice = deviceMap.get(device.getDeviceNumber());
                if (assignedDevice != null) {
                  deviceDTOS.add(assignedDevice.getDeviceName());
                }
              }
          );
        } else {
          List<DisplayDeviceDTO> devices = barcodeDataConvertor.generateDevicesDTO(e.getReadlist(),
              deviceMap);
          devices.forEach(device -> {
            // Check if the deviceName of the barcode device is empty
            if (!StringUtils.isEmpty(device.getDeviceName())) {
              deviceDTOS.add(device.getDeviceName());
            } else {
              deviceDTOS.add(String.valueOf(device.getDeviceNumber()));
            }
          });
        }
      }
    }
  }

  /**
   * Builds the UDF part of the header as ", name" per entry, in the iteration order of getUdfs().
   * Returns an empty string when no UDF map is set, which leaves the header unchanged.
   */
  private String getUdfColumnNames() {
    StringBuilder CSV_HEADERS_UDFS = new StringBuilder();
    if (this.getUdfs() != null) {
      this.getUdfs().forEach((k, v) -> {
        CSV_HEADERS_UDFS.append(", ");
        CSV_HEADERS_UDFS.append(v.getName());
      });
      return CSV_HEADERS_UDFS.toString();
    }
    return "";
  }

}
