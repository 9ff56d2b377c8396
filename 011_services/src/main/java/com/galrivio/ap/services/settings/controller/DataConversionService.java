/*
 * Turns stored log-file records into table rows for an API response, and formats timestamps by
 * user or global preference. getFileRowData copies each FileData into a LogFileObject and sorts
 * the copies by the requested attribute and direction. It can then cut out one page with
 * getFileDataByPagination and builds one row per remaining file through convertFileDataToRowData.
 * That method renders the modified time with formatedDateBasedOnPreference. It takes its pattern
 * from the preference JSON when one is given, and otherwise from the properties file named by the
 * setting.file.name environment property.
 */
package com.galrivio.ap.services.settings.controller;

import com.galrivio.ap.components.filemanager.model.FileData;
import com.galrivio.ap.globalformat.core.APDateTimeFormatter;
import com.galrivio.ap.globalformat.core.APDateTimeUtil;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;
import com.galrivio.ap.services.settings.dto.ColumnDataDTO;
import com.galrivio.ap.services.settings.dto.LogFileObject;
import com.galrivio.ap.services.settings.dto.RowDataDTO;
import com.galrivio.ap.services.settings.dto.TableCellDataDTO;
import com.galrivio.ap.services.settings.dto.TableDataTypeEnum;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class DataConversionService {

	/**
	 * Spring environment, read only by getConfigfilePath to locate the global settings file.
	 */
	@Autowired
	private Environment env;

	/**
	 * pageNo is zero-based (0 is the first page), and pageSize is text so that a blank value or
	 * "ALL" turns paging off. Id, name and size are copied only when non-null, while modified is
	 * copied without a check.
	 */
	public List<RowDataDTO> getFileRowData(List<FileData> fileData, String sortAttribute, String sortType,
			String pageSize, Long pageNo, String mypreferencesetting) throws IOException {
		// Preparing dto objects for API response
		List<RowDataDTO> rows = new ArrayList<>();

		// Sorted file data
		List<LogFileObject> fileDataList = new ArrayList<>();

		// A null or empty input leaves fileDataList empty, so an empty row list is returned.
		if (nullCheckCollectionObject(fileData)) {
			for (FileData file : fileData) {
				LogFileObject fileObject = new LogFileObject();
				// id
				if (file.getId() != null) {
					fileObject.setId(file.getId());
				}
				// name
				if (file.getAttributes().getName() != null) {
					fileObject.setName(file.getAttributes().getName());
				}
				// modified
				fileObject.setModified(file.getAttributes().getModified());
				// size
				if (file.getAttributes().getSize() != null) {
					fileObject.setSize(file.getAttributes().getSize());
				}
				fileDataList.add(fileObject);
			}
		}

		// Sort by requested attribute and order, name by default
		if (sortType != null && sortType.equalsIgnoreCase("ASC")) {
			if ((sortAttribute != null && !sortAttribute.isEmpty())
					&& !sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_NAME)) {
				if (sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_SIZE)) {
					Collections.sort(fileDataList, LogFileObject.SizeComparator);
				} else if (sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_DATE)) {
					Collections.sort(fileDataList, LogFileObject.ModifiedComparator);
				}
			} else {
				Collections.sort(fileDataList, LogFileObject.NameComparator);
			}
		} else if (sortType != null && sortType.equalsIgnoreCase("DESC")) {
			Comparator<LogFileObject> comperatorObject = null;
			if ((sortAttribute != null && !sortAttribute.isEmpty())
					&& !sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_NAME)) {
				if (sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_SIZE)) {
					comperatorObject = Collections.reverseOrder(LogFileObject.SizeComparator);
					Collections.sort(fileDataList, comperatorObject);
				} else if (sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_DATE)) {
					comperatorObject = Collections.reverseOrder(LogFileObject.ModifiedComparator);
					Collections.sort(fileDataList, comperatorObject);
				}
			} else {
				comperatorObject = Collections.reverseOrder(LogFileObject.NameComparator);
				Collections.sort(fileDataList, comperatorObject);
			}

		} else {
			if ((sortAttribute != null && !sortAttribute.isEmpty())
					&& !sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_NAME)) {
				if (sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_SIZE)) {
					Collections.sort(fileDataList, LogFileObject.SizeComparator);
				} else if (sortAttribute.equalsIgnoreCase(ApplicationSettingConstants.SORT_BY_DATE)) {
					Collections.sort(fileDataList, LogFileObject.ModifiedComparator);
				}
			} else {
				Collections.sort(fileDataList, LogFileObject.NameComparator);
			}
		}

		// added page size and page no
		if (pageSize != null && !pageSize.trim().isEmpty() && !pageSize.equalsIgnoreCase("ALL") && pageNo != null) {
			fileDataList = getFileDataByPagination(fileDataList, Long.parseLong(pageSize), pageNo);
		}

		// Add row data object to response
		for (LogFileObject file : fileDataList) {
			RowDataDTO rowData = convertFileDataToRowData(file, mypreferencesetting);
			rows.add(rowData);
		}

		return rows;
	}

	/**
	 * Example with 25 files and pageSize 10: pageNo 0 returns indices 0-9, pageNo 1 returns 10-19
	 * and pageNo 2 returns 20-24. A later page returns an empty list because startIndex exceeds
	 * endIndex. With pageSize 0, page 0 is empty and later pages throw ArithmeticException.
	 */
	public List<LogFileObject> getFileDataByPagination(List<LogFileObject> fileData, Long pageSize, Long pageNo) {
		List<LogFileObject> fileDataList = new ArrayList<>();
		if (fileData != null && !fileData.isEmpty()) {
			// Shifted to one-based so the first-page branch tests against 1.
			pageNo = pageNo + 1;
			if (pageNo == 1) {
				int lastIndex = 0;
				// A page larger than the list takes the whole list, and equal sizes give the same
				// last index either way.
				if (pageSize > fileData.size()) {
					lastIndex = fileData.size() - 1;
				} else {
					lastIndex = (int) (pageSize - 1);
				}
				for (int i = 0; i <= lastIndex; i++) {
					fileDataList.add(fileData.get(i));
				}

			} else {
				// For 25 files and size 10 the remainder is 5 and the quotient is 2, meaning two
				// full pages and a partial third.
				int remainder = fileData.size() % (int) (pageSize * 1);
				int quotient = fileData.size() / (int) (pageSize * 1);
				int endIndex = 0;
				if (pageNo <= quotient) {
					endIndex = (int) (pageNo * pageSize) - 1;
				} else {
					// Past the full pages, the end becomes quotient*pageSize+remainder-1, which is
					// always size-1 (24 in the example).
					endIndex = (int) (quotient * pageSize) + remainder;
					endIndex = endIndex - 1;
				}
				pageNo = pageNo - 1;
				// Undoes the earlier shift so the start is zero-based: pageNo 2 starts at index
				// 20.
				int startIndex = (int) (pageNo * pageSize);

				for (int i = startIndex; i <= endIndex; i++) {
					fileDataList.add(fileData.get(i));
				}
			}
		}
		return fileDataList;
	}

	/**
	 * Returns false for null or empty and true otherwise; the result is boxed, not a primitive.
	 */
	public <T> Boolean nullCheckCollectionObject(Collection<T> object) {
		if (object == null || object.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Builds a read-only row (canDelete and canEdit false) with three cells in fixed order: name,
	 * size in kilobytes and modified date.
	 */
	public RowDataDTO convertFileDataToRowData(LogFileObject fileData, String mypreferencesetting) throws IOException {

		// Linking row data object with user file data object
		RowDataDTO rowData = new RowDataDTO();
		rowData.setRowId(fileData.getId());
		rowData.setRowName(fileData.getName());
		rowData.setCanDelete(false);
		rowData.setCanEdit(false);

		// Adding column information to row data object
		List<ColumnDataDTO> columns = new ArrayList<>();

		// Adding 'name' to column data in row object
		TableCellDataDTO cellData1 = new TableCellDataDTO("CellData1", String.valueOf(TableDataTypeEnum.STRING),
				String.valueOf(TableDataTypeEnum.CHECKBOX), Arrays.asList(new Object[] { fileData.getName() }), "Grey",
				ApplicationSettingConstants.COLUMN_WIDTH_12, null, null, null, true, "", null);
		ColumnDataDTO column1 = new ColumnDataDTO(ApplicationSettingConstants.COLUMN_PROPERTY_1, cellData1, false,
				null);
		columns.add(column1);

		// Adding 'size' to column data in row object
		Integer fileSize = 0;
		if (fileData.getSize() != null) {
			// Bytes are rounded up to whole kilobytes: 1 gives 1, 1024 gives 1 and 1025 gives 2. A
			// null size shows 0.
			fileSize = (int) Math.ceil(fileData.getSize() / 1024.0);
		}
		TableCellDataDTO cellData2 = new TableCellDataDTO("CellData2", String.valueOf(TableDataTypeEnum.INTEGER),
				String.valueOf(TableDataTypeEnum.INTEGER), Arrays.asList(new Object[] { fileSize }), "Grey",
				ApplicationSettingConstants.COLUMN_WIDTH_10, null, null, null, true, "", null);
		ColumnDataDTO column2 = new ColumnDataDTO(ApplicationSettingConstants.COLUMN_PROPERTY_2, cellData2, false,
				null);
		columns.add(column2);

		// Adding 'modified' to column data in row object
		String date = formatedDateBasedOnPreference(
				(Arrays.asList((fileData.getModified() * 1000L)).get(0)).toString(), mypreferencesetting, true);
		// modified is treated as seconds and multiplied by 1000 to give milliseconds. The raw
		// milliseconds are the cell value, and the preference-formatted text is the last argument.
		TableCellDataDTO cellData3 = new TableCellDataDTO("CellData3", String.valueOf(TableDataTypeEnum.STRING),
				String.valueOf(TableDataTypeEnum.DATE), Arrays.asList(new Object[] { fileData.getModified() * 1000L }),
				"Grey", ApplicationSettingConstants.COLUMN_WIDTH_7, null, null, null, true, "", date);
		ColumnDataDTO column3 = new ColumnDataDTO(ApplicationSettingConstants.COLUMN_PROPERTY_3, cellData3, false,
				null);
		columns.add(column3);

		// Adding column data to row data object
		rowData.setColumnData(columns);

		return rowData;
	}

	/**
	 * date must be a decimal string of epoch milliseconds. A non-empty preference takes priority
	 * over the global file, and a missing JSON key makes getString throw JSONException.
	 */
	public String formatedDateBasedOnPreference(String date, String mypreferencesetting, boolean addTimeFormat)
			throws IOException {
		StringBuffer formatedString = new StringBuffer();
		String locale = null;

		/**
		 * User preference
		 * 
		 */
		if (mypreferencesetting != null && !mypreferencesetting.isEmpty()) {

			JSONObject jsonObject = new JSONObject(mypreferencesetting);
			String dateFormat = jsonObject.getString(ApplicationSettingConstants.DATE_FORMAT);
			// In SimpleDateFormat, YYYY means week-based year, so it is rewritten to calendar
			// year: "MM/dd/YYYY" becomes "MM/dd/yyyy".
			if (dateFormat.contains("YYYY")) {
				dateFormat = dateFormat.replace("YYYY", "yyyy");
			}

			formatedString.append(dateFormat);
			// When addTimeFormat is false, the pattern keeps this trailing space and the output
			// ends with a space.
			formatedString.append(" ");
			if (addTimeFormat) {
				String timeFormat = jsonObject.getString(ApplicationSettingConstants.TIME_FORMAT);
				if (timeFormat.trim().equalsIgnoreCase(ApplicationSettingConstants.TWELVE_HOUR_TIME_FORMAT)) {
					formatedString
							.append(APDateTimeFormatter.getDateFormatInString(TimeFormatEnum.PURE_TIME_12HOUR_INCLUDE_SECONDS));
				} else {
					formatedString
							.append(APDateTimeFormatter.getDateFormatInString(TimeFormatEnum.PURE_TIME_24HOUR_INCLUDE_SECONDS));
				}
			}
			locale = jsonObject.getString(ApplicationSettingConstants.LOCALE_VALUE);
			return getFormattedString(formatedString.toString(), date, locale);
		}
		/**
		 * Global preference when no user preference is given
		 * 
		 */
		String configPath = getConfigfilePath();
		// getConfigfilePath returns null when the property is unset, and StringUtils.isEmpty
		// treats that like an empty path. Only the US local date pattern is then used, with a null
		// locale.
		if (StringUtils.isEmpty(configPath)) {
			formatedString.append(APDateTimeFormatter.getDateFormatInString(TimeFormatEnum.PURE_DATE_LOCAL_US).trim());
			return getFormattedString(formatedString.toString(), date, locale);
		}
		// The file is read on every call. Both selected-format entries must exist because trim()
		// is called on them, and here the time part is appended whatever addTimeFormat says.
		FileInputStream in = new FileInputStream(configPath);
		Properties props = new Properties();
		props.load(in);
		in.close();

		formatedString.append(props.getProperty(ApplicationSettingConstants.SELECTED_DATE_FORMAT).trim());
		formatedString.append(" ");

		String timeFormat = props.getProperty(ApplicationSettingConstants.SELECTED_TIME_FORMAT).trim();
		if (timeFormat.trim().equalsIgnoreCase(ApplicationSettingConstants.TWELVE_HOUR_TIME_FORMAT)) {
			formatedString.append(APDateTimeFormatter.getDateFormatInString(TimeFormatEnum.PURE_TIME_12HOUR_INCLUDE_SECONDS));
		} else {
			formatedString.append(APDateTimeFormatter.getDateFormatInString(TimeFormatEnum.PURE_TIME_24HOUR_INCLUDE_SECONDS));
		}
		locale = props.getProperty(ApplicationSettingConstants.LOCALE_VALUE);
		return getFormattedString(formatedString.toString(), date, locale);

	}

	/**
	 * Parses the milliseconds (NumberFormatException for non-numeric text) and formats them in the
	 * JVM default time zone, which both Calendar.getInstance() and SimpleDateFormat use.
	 */
	private String getFormattedString(String formattedString, String date, String locale) {
		DateFormat formatter = new SimpleDateFormat(formattedString, APDateTimeUtil.getLocaleForDateTime(locale));
		long milliSeconds = Long.parseLong(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	private String getConfigfilePath() {
		if (env.containsProperty(ApplicationSettingConstants.PRODUCT_SETTING_PROPERTY)) {
			return env.getProperty(ApplicationSettingConstants.PRODUCT_SETTING_PROPERTY);
		}
		return null;
	}
}
