/*
 * Declares the export side of search: writing CSV export files from a list of parsers into an
 * export path and archive, adding one object's details and image file to an export result, and
 * closing a list of parsers.
 */
package com.galrivio.ilcore.service.search;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.exception.ExportException;
import com.galrivio.il.commons.model.global.ObjectExportDTO;
import com.galrivio.il.commons.model.global.search.ExportCrossModuleDTO;
import com.galrivio.ilcore.util.csv.ICSVParser;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public interface ISearchExportService {

    public void createExportFiles(List<ICSVParser> csvParsers, List<String> headers, Path exportPath,
            String archiveFileName, String locale, List<String> translatedHeaders, String typeNameLabel, String unitType,
            Map<String, String> globalFileNamesTranslatedHeaders, int maxRecords) throws ExportException;

    /**
     * Both IOException and BaseException are declared, so callers must handle file failures and
     * service failures.
     */
    public void getObjectDetailsArchive(ExportCrossModuleDTO result, ObjectExportDTO data, String objectDetailsPath,
            Path imageFilePath, List<ICSVParser> objectParsers, String unitType)
            throws IOException, BaseException;

    public void closeExportFiles(List<ICSVParser> csvParsers);

}
