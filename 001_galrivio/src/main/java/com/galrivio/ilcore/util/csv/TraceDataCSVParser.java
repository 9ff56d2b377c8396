/*
 * Writes barcode trace data as CSV, one row per device that read a valid barcode. Each row holds
 * the system name, device name and number, scan time, increment and host message. getCsvValues
 * builds these rows from an ActivityTableDTO's device list and returns them. addCsvValues walks
 * each valid code of an export record, resolves every reading device through processDevice and
 * passes each row to writeRow. All four overridden methods require both the BARCODE and
 * DATA_EXPORT/TRACE license features.
 */
package com.galrivio.ilcore.util.csv;

import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.objects.dto.ObjectDataExportDTO;
import com.galrivio.il.commons.util.CommonUtils;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component("trace")
@Scope("prototype")
public class TraceDataCSVParser extends BaseCSVParser {

  /**
   * English header used when no localized "trace" header is found; its six names match the six
   * values in each row.
   */
  private static final String CSV_HEADER_NAMES =
      "System Name, Device Name, Device ID, Timestamp, Increment, Host Message";

  @Autowired
  private ISystemConfigurationService systemCache;

  @Override
  @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('DATA_EXPORT/TRACE')")
  public List<List<String>> getCsvValues(final ActivityTableDTO data,
      final Map<String, String> objectPreferences, final String locale) {
    if (data == null || data.getObjectDetailsDTO() == null) {
      return Collections.emptyList();
    }

    List<List<String>> results = new ArrayList<>();
    // With no devices the result is an empty list, not a blank row; each device repeats the
    // object-level fields alongside its own name and number.
    if (!ObjectUtils.isEmpty(data.getObjectDetailsDTO().getDevices())) {
      data.getObjectDetailsDTO().getDevices().forEach(device -> results
          .add(Arrays.asList(getStringValue(data.getObjectDetailsDTO().getSystemName()),
              getStringValue(device.getDeviceName()),
              getStringValue(device.getDeviceNumber()),
              getStringValue(data.getObjectDetailsDTO().getDateAdded().getLabel()),
              getStringValue(data.getObjectDetailsDTO().getIncrement()),
              getStringValue(data.getObjectDetailsDTO().getHostMessage())
          )));
    }
    return results;
  }

  @Override
  @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('DATA_EXPORT/TRACE')")
  public void addCsvValues(final ObjectDataExportDTO dacqObj, final String locale,
      String unitSystemType,
      List<String> options, final Map<String, String> objectPreference, final int rowNumber) {

    if (dacqObj == null) {
      return;
    }

    // Records whose system name is not configured, or that have no valid barcodes, write no rows.
    Optional<SystemConfigUIDTO> system = systemCache
        .getSystemByName(dacqObj.getDeviceName(), null);
    if (!system.isPresent()) {
      return;
    }

    if (!ObjectUtils.isEmpty(dacqObj.getBarCodes()) &&
        !ObjectUtils.isEmpty(dacqObj.getBarCodes().getCodevalid())) {
      dacqObj.getBarCodes().getCodevalid().forEach(codeValid -> {
        // A device listed under several valid codes gets one row per code. Read-list entries are
        // parsed with Integer.valueOf, so a non-numeric entry throws NumberFormatException.
        if (!ObjectUtils.isEmpty(codeValid.getDevices())) {
          codeValid.getDevices().forEach(device -> writeRow(
              processDevice(dacqObj, device.getDeviceNumber(), system.get(), locale)));
        } else {
          Set<String> devices = CommonUtils.decodeReadList(codeValid.getReadlist());
          devices.forEach(device -> writeRow(processDevice(dacqObj, Integer.valueOf(device),
              system.get(), locale)));
        }
      });
    }
  }

  /**
   * Builds one trace row for a device number; the name comes from the first assigned device with
   * that number, or "-" when none matches.
   */
  private List<String> processDevice(final ObjectDataExportDTO dacqObj,
      final Integer deviceNumber, final SystemConfigUIDTO system, final String locale) {
    List<DeviceUIDTO> matches = system.getAssignedDevices().stream()
        .filter(d -> d.getDeviceNumber().equals(deviceNumber)).collect(Collectors.toList());
    String deviceName = ObjectUtils.isEmpty(matches)
        ? "-"
        : matches.get(0).getDeviceName();

    return Arrays.asList(
        getStringValue(dacqObj.getDeviceName()),
        getStringValue(deviceName),
        getStringValue(deviceNumber),
        getStringValue(getConvertorUtility()
            .createDateDTO(dacqObj.getObjectScanTime(), false, true, locale).getLabel()),
        getStringValue(dacqObj.getIncrement()),
        getStringValue(dacqObj.getObjectHostMessage())
    );
  }

  @Override
  @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('DATA_EXPORT/TRACE')")
  String getCSVHeader(final String locale, final Map<String, String> preferences) {
    // No UDF or barcode columns are appended here, so the header is either the localized one or
    // the six English names.
    String localizedHeaders = getCSVHeader("trace", locale);
    return StringUtils.isEmpty(localizedHeaders) ? CSV_HEADER_NAMES : localizedHeaders;
  }

  @Override
  @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('DATA_EXPORT/TRACE')")
  String getFileName() {
    return "TraceData.csv";
  }
}
