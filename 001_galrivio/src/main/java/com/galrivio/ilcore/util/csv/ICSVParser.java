package com.galrivio.ilcore.util.csv;

import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.il.commons.objects.dto.ObjectDataExportDTO;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Interface for all parsers to CSV parse
 */
public interface ICSVParser {

  /**
   * Generates CSV file containing exported data
   *
   * @param details
   * @param exportFolder
   * @param locale
   * @param systemId
   * @param additionalParams
   * @throws IOException
   */
  void generateCsvFile(ActivityTableDTO details, File exportFolder, String locale, String systemId,
    Map<String, String> additionalParams)
    throws IOException;

  /**
   * Initialize the writer.
   *
   * @param csvWriterPath folder in which the CSV file is created
   * @throws IOException in case of error in creation or opening of file
   */
  void openFileWriter(Path csvWriterPath)
    throws IOException;

  /**
   * Api to write the title data and header in csv file
   *
   * @param systemGroup
   * @param systems
   * @param startTime
   * @param endTime
   * @param locale
   * @param objectPreferences additional request data
   */
  void addTitleData(String systemGroup, List<String> systems, String startTime, String endTime, String locale,
    Map<String, String> objectPreferences);

  /**
   * Api to extract data for object into csv fields
   *
   * @param exportData object data to be extracted
   * @param systemGroup
   * @param locale
   * @param systemIds
   * @param objectPreferences additional request data
   * @param batchSize
   */
  void addCsvValues(ObjectDataExportDTO exportData, String systemGroup, String locale, List<String> systemIds,
    Map<String, String> objectPreferences, int batchSize);

  /**
   * Close the writer.
   */
  void closeFileWriter();

  /**
   * Initialize the exported batch
   *
   * @param batchSize
   */
  void initialzeBatch(long batchSize);

}
