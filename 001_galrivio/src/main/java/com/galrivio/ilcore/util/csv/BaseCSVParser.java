/*
 * Turns activity and object export data into comma-separated text, with subclasses supplying the
 * file name, the header and the row values. There are two modes. generateCsvFile writes one whole
 * file in a single call. The streaming path needs openFileWriter first, then addTitleData, then
 * initialzeBatch before any addRow, then writeAllRows or writeRow, and finally closeFileWriter.
 * Instance state is shared across these calls: the two writers over one stream, the row batch, the
 * current system's UDF definitions and the barcode translations. MSG_CACHE is static, so all
 * instances share it. Cells are quoted by getStringValue before being joined, because the CSV
 * writer adds no quoting of its own.
 */
package com.galrivio.ilcore.util.csv;

import com.opencsv.CSVWriter;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.DisplayDeviceDTO;
import com.galrivio.as.models.common.v1.FeatureVectorDTO;
import com.galrivio.as.models.common.v1.ObjectBarcodeDTO;
import com.galrivio.as.models.common.v1.ObjectUdfDataDTO;
import com.galrivio.as.models.common.v1.Poly;
import com.galrivio.as.models.common.v1.Position;
import com.galrivio.as.models.common.v1.UnitDataDTO;
import com.galrivio.il.commons.model.global.config.UdfDTO;
import com.galrivio.il.commons.objects.BarCode;
import com.galrivio.il.commons.objects.CodeValid;
import com.galrivio.il.commons.objects.Device;
import com.galrivio.il.commons.objects.Norca;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.IUdfService;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;

/**
 * Common working methods for parsing the object details to CSV file
 * Single object details
 */
public abstract class BaseCSVParser implements ICSVParser {

  private static final Logger LOGGER = LoggerFactory.getLogger(BaseCSVParser.class);

  /**
   * Message category used for headers, title lines and value labels; SEARCH_SUB_CATEGORY below is
   * used for feature-vector (norca) descriptions.
   */
  private static final String SUB_CATEGORY = "parser";

  private static final String SEARCH_SUB_CATEGORY = "search";

  /**
   * Prepended to header keys in the getCSVHeader overloads, so key "name" is looked up as
   * "header.name".
   */
  private static final String HEADER_PREFIX = "header.";

  private static final String SYSTEM_TITLE = "title.system";

  private static final String SYSTEM_GROUP_TITLE = "title.group";

  private static final String START_TIME_TITLE = "title.startTime";

  private static final String END_TIME_TITLE = "title.endTime";

  private static final String DEVICE_NUMBER = "label.deviceNumber";

  private static final String DEVICE_ID = "label.deviceId";

  /**
   * Matches an optional minus, digits and an optional fraction: "-12" and "3.5" match, while "+3",
   * ".5" and "1e5" do not.
   */
  private static final String NUMERIC_VALUE_CHECK_PATTERN = "-?\\d+(\\.\\d+)?";

  /**
   * Buffered UTF-8 writer over the export file; openCSVWriter wraps this same writer, so title
   * lines, writeRow output and batch output land in the file in call order.
   */
  private PrintWriter exportWriter;

  private CSVWriter openCSVWriter;

  /**
   * Created by initialzeBatch; addRow and writeAllRows need it to be set first.
   */
  private List<String[]> rowsBatchToWrite;

  /**
   * Buffer size in bytes for the output stream opened in openFileWriter.
   */
  private static final int WRITE_BUFFER_SIZE = 5000000;

  /**
   * Filled the first time the CodeValid-based getBarcodesAsStringValue finds it empty, then reused
   * by later calls on this instance.
   */
  private Map<String, String> barcodeTranslations = null;

  /**
   * Instance field rather than a local because the nested lambda in getUserDefinedFieldsValue must
   * assign it; it is reset for each UDF definition.
   */
  private boolean valueFlag = false;

  @Autowired
  private ISystemConfigurationCache cacheService;
  
  /**
   * UDF definitions of the current system, set by getSystemUdfsBySystemId; their iteration order
   * fixes the column order in getUserDefinedFieldsValue.
   */
  private Map<String, UdfDTO> udfs = null;

  public Map<String, UdfDTO> getUdfs() {
    return udfs;
  }

  public void setUdfs(Map<String, UdfDTO> udfs) {
    this.udfs = udfs;
  }

  /**
   * Static locale-to-labels map of the search category, shared by all instances and filled once
   * per locale; entries are never removed.
   */
  private static Map<String, Map<String, String>> MSG_CACHE = new HashMap<>();

  @Autowired
  private IConvertorUtility convertorUtility;

  @Autowired
  private IFacilityService facilityService;

  @Autowired
  private ILocalizedMessagesService localizationService;

  @Autowired
  private ILicenseService licenseService;

  @Autowired
  private IUdfService udfService;

  /**
   * Loads the system's UDFs first so that getCsvValues and getCSVHeader can use them. It then
   * writes the header line and one comma-joined line per row; a null or empty row list gives a
   * header-only file.
   */
  @Override
  public void generateCsvFile(ActivityTableDTO details, File exportFolder, String locale, String systemId,
    Map<String, String> objectPreferences)
    throws IOException {
    // Get the udfs for this object based on the system id.
    getSystemUdfsBySystemId(systemId, true);
    // Rows are built before the file is opened, so an exception here leaves no file behind.
    List<List<String>> rows = getCsvValues(details, objectPreferences, locale);
    File csvFile = new File(exportFolder, getFileName());
    // PrintWriter with a File creates or truncates the file; try-with-resources closes it even
    // when writing fails.
    try (PrintWriter writer = new PrintWriter(csvFile, StandardCharsets.UTF_8)) {
      writer.write(getCSVHeader(locale, objectPreferences));
      writer.write("\n");
      if (!ObjectUtils.isEmpty(rows)) {
        for (List<String> row : rows) {
          writer.write(String.join(",", row));
          writer.write("\n");
        }
      }
    } catch (FileNotFoundException e) {
      LOGGER.error("CSV file couldn't be updated", e.getMessage());
      LOGGER.trace(e.getMessage(), e);
      // Rethrown as IOException carrying the absolute path, which matches the method's throws
      // clause.
      throw new IOException("Unable to write content into " + csvFile.getAbsolutePath(), e);
    }
  }

  /**
   * Get the CSV header for based on the type of search
   *
   * @param locale
   * @param objectPreferences additional request data
   * @return
   */
  abstract String getCSVHeader(String locale, Map<String, String> objectPreferences);

  /**
   * Get the CSV header for message key
   *
   * @param messageKey
   * @param locale
   * @return
   */
  String getCSVHeader(String messageKey, String locale) {
    // Any lookup failure yields null, so callers building a header must expect null for keys that
    // do not resolve.
    try {
      return localizationService.getLocalizedMessage(HEADER_PREFIX + messageKey, SUB_CATEGORY, locale);
    } catch (Exception e) {
      LOGGER.trace(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Get the CSV header for message key
   *
   * @param messageKey
   * @param locale
   * @param args
   * @return
   */
  String getCSVHeader(String messageKey, String locale, Object... args) {
    // Same lookup, with args passed to the localization service as message arguments.
    try {
      return localizationService.getLocalizedMessage(HEADER_PREFIX + messageKey, SUB_CATEGORY, locale, args);
    } catch (Exception e) {
      LOGGER.trace(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Get the file name.
   *
   * @return
   */
  abstract String getFileName();

  /**
   * Get the object details as CSV values.
   *
   * @param details
   * @param objectPreferences additional request data
   * @param locale
   * @return
   */
  abstract List<List<String>> getCsvValues(ActivityTableDTO details, Map<String, String> objectPreferences,
    String locale);

  /**
   * Initialize the writer.
   *
   * @param folder the location to which the CSV file is written.
   */
  @Override
  public void openFileWriter(Path folder)
    throws IOException {
    // Files.createFile throws if the file already exists, so each streaming export needs a folder
    // that does not yet hold this file name.
    Path csvFile = Paths.get(folder.toString(), getFileName());
    Files.createFile(csvFile);
    // PrintWriter autoflush only acts on println, printf and format; the write calls used here
    // stay buffered until a flush or close.
    exportWriter = new PrintWriter(new BufferedOutputStream(Files.newOutputStream(csvFile), WRITE_BUFFER_SIZE), true,
      StandardCharsets.UTF_8);
    // With no quote and no escape character, cells are written verbatim, separated by commas and
    // ending in "\n"; any quoting must already be inside the values.
    openCSVWriter = new CSVWriter(exportWriter, ',', CSVWriter.NO_QUOTE_CHARACTER,
      CSVWriter.NO_ESCAPE_CHARACTER,
      "\n");
  }

  /**
   * Initializes the batch of CSV values to be written to object data CSV.
   */
  @Override
  public void initialzeBatch(long batchSize) {
    // Replaces any previous batch with a new empty list.
    rowsBatchToWrite = new ArrayList<>();
  }

  /**
   * Writes the title data of the search and the header in CSV.
   *
   * @param systemGroup
   * @param systems
   * @param startTime
   * @param endTime
   * @param locale
   * @param objectPreferences additional request data
   */
  @Override
  public void addTitleData(String systemGroup, List<String> systems, String startTime, String endTime, String locale,
    Map<String, String> objectPreferences) {
    // UDFs are reloaded only for exactly one system, looked up by name; with several systems the
    // previously loaded UDFs stay in place.
    if (systems.size() == 1) {
      getSystemUdfsBySystemId(systems.get(0), false);
    }
    // Layout: a blank line, one line per non-empty title value, a blank line, then the header
    // line.
    exportWriter.write("\n");
    addLocalizedTitle(SYSTEM_GROUP_TITLE, systemGroup, locale);
    // Systems are joined with "; ", so ["A", "B"] becomes "A; B" and does not split into extra
    // cells.
    addLocalizedTitle(SYSTEM_TITLE, String.join("; ", systems), locale);
    addLocalizedTitle(START_TIME_TITLE, startTime, locale);
    addLocalizedTitle(END_TIME_TITLE, endTime, locale);
    exportWriter.write("\n");
    exportWriter.write(getCSVHeader(locale, objectPreferences));
    exportWriter.write("\n");
  }

  /**
   * Writes nothing for a null or empty argument; if localization fails, the bare message key is
   * written instead.
   */
  private void addLocalizedTitle(String messageKey, String arg, String locale) {
    if (!StringUtils.isEmpty(arg)) {
      String localizedSystemGroup = messageKey;
      try {
        localizedSystemGroup = localizationService.getLocalizedMessage(messageKey, SUB_CATEGORY,
          locale, arg);
      } catch (BaseException e) {
        LOGGER.error(e.getMessage());
        LOGGER.trace(e.getMessage(), e);
      }
      exportWriter.write(localizedSystemGroup);
      exportWriter.write("\n");
    }
  }

  /**
   * Writes a row with the provided CSV values.
   *
   * @param row a values to be written.
   */
  void writeRow(List<String> row) {
    // Writes straight to the stream, outside the batch; values are joined with commas as given,
    // and a null or empty row is skipped.
    if (!ObjectUtils.isEmpty(row)) {
      exportWriter.write(String.join(",", row));
      exportWriter.write("\n");
    }
  }

  /**
   * Adds string array of CSV values to the row list in order to perform batch write.
   *
   * @param row a values to be written.
   */
  void addRow(List<String> row) {
    // Converts the row to an array because CSVWriter.writeAll takes String arrays; empty rows are
    // skipped.
    if (!ObjectUtils.isEmpty(row)) {
      rowsBatchToWrite.add(row.toArray(new String[row.size()]));
    }
  }

  /**
   * Writes all the batched rows to the CSV.
   */
  public void writeAllRows() {
    // Clearing after the write lets the same list collect the next batch.
    openCSVWriter.writeAll(rowsBatchToWrite);
    rowsBatchToWrite.clear();
  }

  /**
   * Close the writer.
   */
  @Override
  @PreDestroy
  public void closeFileWriter() {
    // Null checks let this run as the @PreDestroy hook even when openFileWriter was never called.
    if (exportWriter != null) {
      exportWriter.close();
    }
    if (openCSVWriter != null) {
      try {
        openCSVWriter.close();
      } catch (IOException e) {
        LOGGER.error(e.getMessage());
      }
    }
  }

  /**
   * Gives subclasses access to the injected converter; getLicenseService likewise exposes the
   * license service.
   */
  public IConvertorUtility getConvertorUtility() {
    return convertorUtility;
  }

  public ILicenseService getLicenseService() {
    return licenseService;
  }

  private boolean isNumeric(String value) {
    return value.matches(NUMERIC_VALUE_CHECK_PATTERN);
  }

  /**
   * Get the raw value as String, without surrounding double quotes.
   *
   * @param value
   * @return
   */
  String getRawStringValue(Object value) {
    // Null becomes an empty string; anything else uses its toString without quotes.
    return value != null ? value.toString() : "";
  }

  /**
   * Get the string value.
   *
   * @param value
   * @return
   */
  String getStringValue(Object value) {
    // Wrapping in double quotes keeps commas inside the value in one cell; null gives an empty,
    // unquoted cell.
    return value != null ? "\"" + getRawStringValue(value) + "\"" : "";
  }

  /**
   * Get the string values.
   *
   * @param values
   * @param function for string values.
   * @return
   */
  String getStringValue(String[] values, Function<Iterable<? extends CharSequence>, String> function) {
    if (values == null) {
      return "";
    }
    // The function combines the array, e.g. {"a","b"} with v -> String.join(", ", v) gives "\"a,
    // b\"".
    return getStringValue(function.apply(Arrays.asList(values)));
  }
  
  /**
   * Get the raw string values.
   *
   * @param values
   * @param function for string values.
   * @return
   */
  String getRawStringValue(String[] values, Function<Iterable<? extends CharSequence>, String> function) {
    if (values == null) {
      return "";
    }
    // Same as above but without the surrounding quotes.
    return getRawStringValue(function.apply(Arrays.asList(values)));
  }

  /**
   * Get the string value from UnitDataDTO.
   *
   * @param value
   * @return
   */
  String getStringValueFromUnit(UnitDataDTO value) {
    if (value == null) {
      return "";
    }
    // Example: value 12 with label "kg" gives "\"12 (kg)\"".
    return getStringValue(String.format("%s (%s)", getRawStringValue(value.getValue()), value.getUnitLabel()));
  }

  /**
   * Get the string value from UnitDataDTO with floating point number.
   *
   * @param value
   * @return
   */
  String getStringValueFromFloatingUnit(UnitDataDTO value) {
    if (value == null) {
      return "";
    }
    // "%.2f" rounds to two decimals, so 3.14159 with "m" gives "\"3.14 (m)\""; formatting follows
    // the JVM default locale.
    return getStringValue(String.format("%s (%s)", String.format("%.2f", value.getValue()), value.getUnitLabel()));
  }

  /**
   * Get the position as string value.
   *
   * @param poly
   * @return
   */
  String getPositionsAsStringValue(Poly poly) {
    if (poly == null) {
      return "";
    }
    List<Position> positions = poly.getPositions();
    if (positions != null && !positions.isEmpty()) {
      // Example: positions (1,2,3) and (4,5,6) give "\"[{x=1, y=2, z=3}, {x=4, y=5, z=6}]\""; a
      // null poly or no positions gives "".
      return getStringValue("[" + positions.stream().map(
        pos -> new StringBuilder().append("{x=").append(getRawStringValue(pos.getX())).append(", y=")
          .append(getRawStringValue(pos.getY()))
          .append(", z=").append(getRawStringValue(pos.getZ()))
          .append("}").toString())
        .collect(Collectors.joining(", "))
        + "]");
    }
    return "";
  }

  /**
   * Get the barcodes data.
   *
   * @param barcodes
   * @param objectPreferences additional request data
   * @param locale
   * @return
   */
  String getBarcodesAsStringValue(List<ObjectBarcodeDTO> barcodes, Map<String, String> objectPreferences,
    String locale) {
    // Without the BARCODE license feature the result is always empty, whatever the input.
    if (!getLicenseService().hasFeature("BARCODE")) {
      // skip processing of barcode because the system doesn't have barcode
      // license.
      return "";
    }
    // With no barcodeCount the limit stays 0 and nothing is output; includeNorca is read only when
    // barcodeCount is present, and a non-numeric count throws NumberFormatException.
    int limit = 0;
    boolean includeNorcaDetails = false;
    if (objectPreferences != null && objectPreferences.containsKey("barcodeCount")) {
      limit = Integer.parseInt(objectPreferences.get("barcodeCount"));
      includeNorcaDetails = Boolean.parseBoolean(objectPreferences.get("includeNorca"));
    }
    // Each barcode gives its value, type and conditions cells, each followed by a comma. ", "
    // separates barcodes only when norca details are included. Example: two barcodes without norca
    // give "\"A\",\"T\",\"c\",\"B\",\"T\",\"c\",".
    if (!ObjectUtils.isEmpty(barcodes) && limit != 0) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < limit && i < barcodes.size(); i++) {
        ObjectBarcodeDTO barcode = barcodes.get(i);
        sb.append(process(barcode, includeNorcaDetails, locale));
        if (i < (limit - 1) && i < barcodes.size() - 1 && includeNorcaDetails) {
          sb.append(", ");
        }
      }
      return sb.toString();
    }
    return "";
  }

  /**
   * Dereferences getType and getConditions, so both must be non-null for every barcode.
   */
  private String process(ObjectBarcodeDTO barcode, boolean includeNorcaDetails, String locale) {
    StringBuilder sb = new StringBuilder();
    sb.append(getStringValue(barcode.getValue())).append(",").append(getStringValue(barcode.getType().getLabel()))
      .append(",").append(getStringValue(
          barcode.getConditions().toArray(new String[barcode.getConditions().size()]), v -> String.join(", ", v)))
      .append(",");
    if (includeNorcaDetails) {
      sb.append("\"").append(generateNorcaDescriptions(barcode.getFeatureVector(), locale)).append("\"").toString();
    }
    return sb.toString();
  }

  /**
   * Each feature code is localized with its value as the message argument. On failure the raw code
   * is used; order and duplicates are kept.
   */
  private String generateNorcaDescriptions(List<FeatureVectorDTO> featrueVectors, String locale) {
    List<String> norcaDescriptions = new ArrayList<>();
    if (!ObjectUtils.isEmpty(featrueVectors)) {
      featrueVectors.forEach(featureVetor -> {
        try {
          norcaDescriptions.add(localizationService.getLocalizedMessage(featureVetor.getCode(),
            SEARCH_SUB_CATEGORY, locale, featureVetor.getValue()));
        } catch (BaseException e) {
          LOGGER.error(e.getLocalizedMessage());
          norcaDescriptions.add(featureVetor.getCode());
        }
      });
    }
    return String.join(", ", norcaDescriptions);
  }

  /**
   * Get the list of devices names.
   *
   * @param devices
   * @param locale
   * @return
   */
  String getDeviceNamesAsStringValues(List<DisplayDeviceDTO> devices, String locale) {
    // Each device contributes its name; failing that, its number with a localized label in
    // parentheses; failing that, its id with a label.
    if (ObjectUtils.isEmpty(devices)) {
      return "";
    }
    // The HashSet drops duplicate names and has no defined order; quoting the set gives its
    // toString form, e.g. "\"[Dev1, 7(label)]\"".
    Set<String> deviceNames = new HashSet<>();
    devices.forEach(
      device -> deviceNames
        .add(!StringUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName()
          : (!ObjectUtils.isEmpty(device.getDeviceNumber()) ? device.getDeviceNumber()
            + "(" + getValueLabel(DEVICE_NUMBER, locale)
            + ")" : device.getDeviceId() + "("
              + getValueLabel(DEVICE_ID, locale) + ")")));
    return getStringValue(deviceNames);

  }

  /**
   * Get the value label.
   *
   * @param messageKey
   * @param locale
   * @return
   */
  String getValueLabel(String messageKey, String locale) {
    String defaultValueLabel = null;
    try {
      return localizationService.getLocalizedMessage(messageKey,
        SUB_CATEGORY, locale);
    } catch (Exception e) {
      LOGGER.trace(e.getMessage(), e);
      // On lookup failure returns a "!!!parser:key!!!" marker, so an untranslated label shows up
      // in the output rather than as an empty cell.
      defaultValueLabel = new StringBuilder().append("!!!").append(SUB_CATEGORY).append(':')
              .append(messageKey).append("!!!")
        .toString();
      return defaultValueLabel;
    }
  }

  /**
   * Get the UDFs data.
   *
   * @param udfs
   * @return
   */
  String getUdfAsStringValue(List<ObjectUdfDataDTO> udfs) {
    if (ObjectUtils.isEmpty(udfs)) {
      return "";
    }
    // Double quotes in values become single quotes so they cannot end the enclosing quoted cell,
    // e.g. u1 with a"b gives "\"[{u1=a'b}]\"".
    return getStringValue("[" + udfs.stream()
      .map(
        udf -> "{" + udf.getUdfId() + "=" + udf.getValue().replaceAll("\"", "'")
          + "}")
      .collect(Collectors.joining(", "))
      + "]");
  }

  /**
   * Get the barcodes as string value.
   *
   * @param barcode
   * @param options
   * @param objectPreference additional request data
   * @param locale
   * @return
   */
  String getBarcodesAsStringValue(BarCode barcode, List<String> options, Map<String, String> objectPreference,
    String locale) {
    // The limit defaults to 3 when barcodeCount is missing or not a number, since the catch leaves
    // the initial 3 in place; includeNorca is false when the key is absent.
    int limit = 3;
    boolean includeNorca = false;
    if (objectPreference != null) {
      try {
        limit = objectPreference.containsKey("barcodeCount")
          ? Integer.valueOf(objectPreference.get("barcodeCount"))
          : 3;
      } catch (NumberFormatException e) {
        LOGGER.error("barcodeCount parameter is not a valid number");
      }
      includeNorca = Boolean.valueOf(objectPreference.get("includeNorca"));
    }
    if (!getLicenseService().hasFeature("BARCODE")) {
      // skip processing of barcode because the system doesn't have barcode
      // license.
      return "";
    }

    // Zero codes or an explicit barcodeCount of 0 yields an empty string.
    if (barcode == null || ObjectUtils.isEmpty(barcode.getCodevalid()) || limit == 0) {
      return "";
    }

    if (ObjectUtils.isEmpty(barcodeTranslations)) {
      // Fetched once per instance; later calls reuse this map even when they pass another locale.
      barcodeTranslations = facilityService.getBarcodeTranslations("1", locale);

    }
    StringBuilder sb = new StringBuilder();
    // Items are separated by a single comma with no trailing separator; limit 3 with two codes
    // gives item1 + "," + item2.
    for (int i = 0; i < limit && i < barcode.getCodevalid().size(); i++) {
      CodeValid codeValid = barcode.getCodevalid().get(i);
      sb.append(process(codeValid, barcodeTranslations, includeNorca, locale));
      if (i < (limit - 1) && i < barcode.getCodevalid().size() - 1) {
        sb.append(",");
      }
    }
    return sb.toString();
  }


  /**
   * Process the code valid.
   *
   * @param codeValid
   * @param barcodeTranslations
   * @param withNorcaDetail
   * @param locale
   * @return
   */
  private String process(CodeValid codeValid, Map<String, String> barcodeTranslations, boolean withNorcaDetail,
    String locale) {
    StringBuilder sb = new StringBuilder();
    // Type text is looked up by the code's id, and a missing translation gives an empty cell
    // because getStringValue(null) returns "".
    sb.append(getStringValue(codeValid.getBc())).append(",")
      .append(getStringValue(barcodeTranslations.get(codeValid.getId())))
      .append(",").append(getStringValue(codeValid.getCondition()));
    if (withNorcaDetail) {
      sb.append(",").append("\"")
        .append(generateNorcaDescriptions(codeValid.getNorca(), codeValid.getDevices(), locale))
        .append("\"");
    }
    return sb.toString();
  }

  /**
   * Generate the norca message from barcode and devices.
   *
   * @param norca
   * @param devices
   * @param locale
   * @return
   */
  private String generateNorcaDescriptions(Norca norca, List<Device> devices, String locale) {
    List<String> norcaDescriptions = new ArrayList<>();
    try {
      // Loads the search labels at most once per locale; both branches do the same put. A null
      // locale skips loading and falls back to an empty label map.
      if (locale != null && ObjectUtils.isEmpty(MSG_CACHE)) {
        MSG_CACHE.put(locale, localizationService.getLocalizedLabelsMap(SEARCH_SUB_CATEGORY, locale));
      } else if (locale != null && !MSG_CACHE.containsKey(locale)) {
        MSG_CACHE.put(locale, localizationService.getLocalizedLabelsMap(SEARCH_SUB_CATEGORY, locale));
      }

    } catch (BaseException e) {
      // Failure is only logged; descriptions then fall back to raw feature codes.
      LOGGER.warn("Failed to retrieve the search message set for locale {}", locale);
      LOGGER.trace(e.getMessage(), e);
    }

    Map<String, String> cachedLabels = MSG_CACHE.get(locale);
    Map<String, String> labels = cachedLabels != null ? cachedLabels : new HashMap<>();
    // Barcode-level features are added as found, duplicates included.
    if (!ObjectUtils.isEmpty(norca) && !ObjectUtils.isEmpty(norca.getFeatureVector())) {
      norca.getFeatureVector()
        .forEach(featureVetor -> norcaDescriptions.add(labels.containsKey(featureVetor.getCode())
          ? labels.get(featureVetor.getCode())
          : featureVetor.getCode()));
    }
    if (!ObjectUtils.isEmpty(devices)) {
      devices.forEach(device -> {
        Norca deviceNorca = device.getNorca();
        if (!ObjectUtils.isEmpty(deviceNorca) && !ObjectUtils.isEmpty(deviceNorca.getFeatureVector())) {
          deviceNorca.getFeatureVector().forEach(featureVetor -> {
            String featureMsg = labels.containsKey(featureVetor.getCode())
              ? labels.get(featureVetor.getCode())
              : featureVetor.getCode();
            // Device-level texts are added only if not already present. For example, barcode codes
            // [A] and device codes [A, B] give "labelA, labelB".
            if (!norcaDescriptions.contains(featureMsg)) {
              norcaDescriptions.add(featureMsg);
            }
          });
        }
      });
    }

    return String.join(", ", norcaDescriptions);
  }

  /**
   * Generate the udfs values
   *
   * @param udfFields
   * @return
   */
  Set<String> getUdfsAsStringValue(Map<String, String> udfFields) {
    // Each entry becomes "{k = v}" with all double quotes removed; the set drops duplicates and
    // has no defined order.
    Set<String> values = new HashSet<>();
    if (!ObjectUtils.isEmpty(udfFields)) {
      udfFields.forEach((k, v) -> {
        String item = "{" + k + " = " + v + "}";
        values.add(item.replaceAll("\"", ""));
      });
    }
    return values;
  }

  /**
   * Generate the udf fields
   *
   * @param dacqObjUDFs
   * @return
   */
  String getUserDefinedFieldsValue(Map<String, String> dacqObjUDFs) {
    // Builds one cell per UDF definition in map order. A value matches when its key equals
    // dataType + dataIndex, ignoring case, so "UDS" with 3 matches "uds3". Every matching key adds
    // a cell, and a definition with no match adds "-".
    StringBuilder rowValues = new StringBuilder();
    if (this.getUdfs() != null) {

      this.getUdfs().forEach((udfKey, udfValue) -> {
        valueFlag = false;
        dacqObjUDFs.forEach((dacqKey, dacqValue) -> {

          if (dacqKey.equalsIgnoreCase(udfValue.getDataType() + udfValue.getDataIndex())) {
            // Commas are removed so the value stays one cell; the numeric check runs afterwards,
            // so "1,234" becomes "1234" and, for UDS, "\"'1234'\"".
            dacqValue = dacqValue.replaceAll("\\,", "");
            if ("UDS".equalsIgnoreCase(udfValue.getDataType()) && isNumeric(dacqValue)) {
              dacqValue = "'" + dacqValue + "'";
            }
            rowValues.append(getStringValue(dacqValue)).append(",");
            valueFlag = true;
          }
        });
        if (!valueFlag) {
          rowValues.append("-" + ",");
        }
      });
    }
    // Drops the final comma added after the last cell; with no UDF definitions the result is "".
    if (rowValues.length() > 0 && rowValues.charAt(rowValues.length() - 1) == ',') {
      rowValues.deleteCharAt(rowValues.length() - 1);
    }
    return rowValues.toString();
  }
  
  /**
   * When given a name, it first resolves the system id through the configuration cache. On
   * BaseException, udfs keeps whatever it held before, such as the previous system's definitions.
   */
  private void getSystemUdfsBySystemId(String systemIdOrName, boolean isSystemId) {
    String systemId = systemIdOrName;
    try {
      if (!isSystemId) {
        systemId = cacheService.getSystemByName("1", systemIdOrName).getSystemId();
      }
      udfs = udfService.getAll("1", systemId);
    } catch (BaseException e) {
      LOGGER.trace(e.getMessage(), e);
    }
    setUdfs(udfs);
  }
}
