/*
 * Builds the license-registration tab for the UI from a LicenseDTO and a map of localized strings.
 * convertLicenseTabDataInfo assembles three sections in a fixed order: contact details,
 * permissions and system MAC addresses. It relies on the private helpers to pull optional values
 * from the feature map, parse the stored expiration string and join the MAC set. The expiration
 * date is formatted through the current user's preference setting. The shared date formatter field
 * is used on every call that parses an expiration date.
 */
package com.galrivio.ap.services.license.controller.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.galrivio.ap.components.license.dto.LabelDTO;
import com.galrivio.ap.components.license.dto.LicenseContentDTO;
import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.dto.LicenseTabDTO;
import com.galrivio.ap.services.license.constants.LicenseDTODataTypeEnum;
import com.galrivio.ap.services.loginmodule.controller.service.IUserPreferenceService;
import com.galrivio.ap.services.settings.controller.DataConversionService;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InvalidAttributeValueException;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;
import org.springframework.stereotype.Service;

@Service
public class LicenseDataConveterService {

	@Autowired
	IUserPreferenceService userPreferenceService;
	@Autowired
	DataConversionService dataConversionService;

	/**
	 * Reads the text form that Date.toString() produces, so a parsed yyyy-MM-dd date can be turned
	 * back into an Instant.
	 */
	private SimpleDateFormat licenseInfoDateFormater = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy");

	/**
	 * Structures data in the format to display on UI
	 * 
	 * @param licenseDTO,localeData
	 * @return licenseTabDTO
	 * @throws ParseException
	 * @throws InvalidRequestException
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 * @throws InvalidAttributeValueException
	 */
	public LicenseTabDTO convertLicenseTabDataInfo(LicenseDTO licenseDTO, Map<String, String> localeData)
			throws ParseException, InvalidAttributeValueException, JsonParseException, JsonMappingException,
			InvalidRequestException, IOException {
		// With a null licenseDTO, this empty tab, with no name, button or content, is what the
		// caller gets back.
		LicenseTabDTO licenseTabDTO = new LicenseTabDTO();
		if (licenseDTO != null) {

			// Contact Information section
			LabelDTO contactName = new LabelDTO(localeData.get("LICENSE_NAME") + ":", licenseDTO.getLicenseeName(),
					String.valueOf(LicenseDTODataTypeEnum.STRING));
			LabelDTO email = new LabelDTO(localeData.get("LICENSE_EMAIL_ID") + ":", licenseDTO.getLicensedCompanyContactName(),
					String.valueOf(LicenseDTODataTypeEnum.STRING));
			LabelDTO company = new LabelDTO(localeData.get("COMPANY") + ":", licenseDTO.getLicensedCompanyName(),
					String.valueOf(LicenseDTODataTypeEnum.STRING));
			List<LabelDTO> contactInfo = new ArrayList<>();
			contactInfo.add(contactName);
			contactInfo.add(email);
			contactInfo.add(company);
			LicenseContentDTO licenseContact = new LicenseContentDTO(localeData.get("CONTACT"), "CONTACT", contactInfo,
					localeData.get("CONTACT_MESSAGE"));

			
			// Permission Information section
			LabelDTO expiration = null;

			// "unlimited" is matched case-insensitively. The localized PERPETUAL text is shown
			// when the map has it; otherwise the raw stored string is shown.
			if ("unlimited".equalsIgnoreCase(licenseDTO.getLicenseExpirationDate())) {
				 expiration= new LabelDTO(localeData.get("EXPIRATION") + ":",
						localeData.containsKey("PERPETUAL") ? localeData.get("PERPETUAL")
								: licenseDTO.getLicenseExpirationDate(),
						String.valueOf(LicenseDTODataTypeEnum.STRING));
			}else {

				// Writes the parsed date back onto licenseDTO as a side effect. The yyyy-MM-dd
				// string is parsed, printed with Date.toString() and re-parsed to get an Instant.
				// A null or blank string becomes the current time instead, so the label then shows
				// today.
				licenseDTO.setExpirationDate(licenseDTO.getLicenseExpirationDate() != null
						&& !licenseDTO.getLicenseExpirationDate().isBlank()
								? licenseInfoDateFormater
										.parse(getDateFromExpirationDateString(licenseDTO.getLicenseExpirationDate()).toString())
										.toInstant()
								: Instant.now());

				 // The Instant goes through preferencesDateFormatConvert, so the displayed format
				 // follows the user's preference rather than a fixed pattern.
				 expiration = new LabelDTO(localeData.get("EXPIRATION") + ":",
						preferencesDateFormatConvert(licenseDTO.getExpirationDate()), String.valueOf(LicenseDTODataTypeEnum.STRING));
		
			
			}
			
			// Exactly one of facilities and maxDashboardsAllowed ends up set, and both carry the
			// FACILITIES label. For example, dashboards -1 and systems 5 show "5", while both
			// negative show "0".
			Integer maxNumberOfDashboardsAllowed = licenseDTO.getMaxNumberOfDashboardsAllowed();

			LabelDTO facilities = null;
			LabelDTO maxDashboardsAllowed = null;
			
			List<LabelDTO> permisionInfo = new ArrayList<>();
			
			// Falls back to the number of systems allowed when no dashboard count is set
			if (maxNumberOfDashboardsAllowed >= 0) {
				// A dashboard count of zero or more takes priority, even when a system count is
				// also present.
				facilities = new LabelDTO(localeData.get("FACILITIES") + ":",
						String.valueOf(licenseDTO.getMaxNumberOfDashboardsAllowed()),
						String.valueOf(LicenseDTODataTypeEnum.STRING));
				
			} else if (licenseDTO.getNumberOfSystemsAllowed() >= 0) {
				maxDashboardsAllowed = new LabelDTO(
						localeData.get("FACILITIES") + ":",
						String.valueOf(licenseDTO.getNumberOfSystemsAllowed()),
						String.valueOf(LicenseDTODataTypeEnum.STRING));
			} else {
				// When both counts are negative, 0 is shown rather than leaving the row out.
				maxDashboardsAllowed = new LabelDTO(localeData.get("FACILITIES") + ":", String.valueOf(0),
						String.valueOf(LicenseDTODataTypeEnum.STRING));
			}

			// Expiration is always the first permission row, followed by the single facilities row
			// and then any optional feature limits.
			permisionInfo.add(expiration);
		
			if (facilities != null) {
				permisionInfo.add(facilities);
			}
			if (maxDashboardsAllowed != null) {
				permisionInfo.add(maxDashboardsAllowed);
			}
			// The data-source and persisted-variable limits appear only when the feature map holds
			// a value at these dotted paths.
			addLabelIfExists(licenseDTO, localeData, permisionInfo, "DD_DATA_SOURCE.DATA_SOURCE_LIMIT", "DATASOURCE");
			addLabelIfExists(licenseDTO, localeData, permisionInfo, "DD_DATA_SOURCE.PERSIST_VALRIABLES_LIMIT", "DATASTORE");
			
			LicenseContentDTO licensePermission = new LicenseContentDTO(localeData.get("PERMISSION"), "LOCK",
					permisionInfo, localeData.get("PERMISSION_MESSAGE"));
			
			
			// License MAC section
			LabelDTO systemMac = new LabelDTO(localeData.get("SYSTEM_MACS"),
					getMacData(licenseDTO.getCurrSystemMACAddr()), String.valueOf(LicenseDTODataTypeEnum.TEXTAREA));
			// The copy button has no heading; its localized text is carried as the label value.
			LabelDTO button = new LabelDTO(null, localeData.get("COPY_TO_CLIPBOARD"),
					String.valueOf(LicenseDTODataTypeEnum.BUTTON));

			List<LabelDTO> macInfo = new ArrayList<>();
			macInfo.add(systemMac);
			macInfo.add(button);

			LicenseContentDTO systemMacInfo = new LicenseContentDTO(localeData.get("MAC_INFORMATION"),
					"LAPTOP", macInfo, localeData.get("MAC_INFORMATION_MESSAGE"));

			// This list order fixes the order in which the three sections appear in the returned
			// tab.
			List<LicenseContentDTO> licenseTabDTOList = new ArrayList<>();
			licenseTabDTOList.add(licenseContact);
			licenseTabDTOList.add(licensePermission);
			licenseTabDTOList.add(systemMacInfo);

			licenseTabDTO.setButtonName(localeData.get("APPLY_LICENSE"));
			licenseTabDTO.setName(localeData.get("LICENSE_REGISTRATION"));
			licenseTabDTO.setLicenseContent(licenseTabDTOList);

		}
		return licenseTabDTO;
	}

	/**
	 * To get the UI data from the JSON for the Permission section
	 * @param licenseDTO
	 * @param localeData
	 * @param labels
	 * @param JsonKey
	 * @param i18nKey
	 */
	private void addLabelIfExists(LicenseDTO licenseDTO, Map<String, String> localeData, List<LabelDTO> labels,
			String JsonKey, String i18nKey) {
		// Returns without adding anything when either key is null or blank.
		if(null == JsonKey || JsonKey.isBlank() || i18nKey == null || i18nKey.isBlank()) return;
		
		// The key is a dotted path into the feature map. One segment reads a top-level entry, two
		// segments read an entry of a nested map, and longer paths add nothing.
		String[] jsonValuePath = JsonKey.split("\\.");
		Map<String, Object> value = licenseDTO.getFeatures();
		String labelContent = null;
		
		if(jsonValuePath.length == 1) {
			// A top-level value is cast directly to String rather than converted with toString().
			labelContent = (String) value.get(jsonValuePath[0]);
		}else if(jsonValuePath.length == 2) {
			try {
				Object o = value.get(jsonValuePath[0]);
				// Cast the Object to a HashMap
				Map<String, Object> jsonSubElement = null;
				try {
					// HashMap.class.cast accepts any HashMap, including subclasses, and returns
					// null for a null value. Any other type throws, and the exception is printed
					// and swallowed, so no label is added.
					jsonSubElement = (HashMap<String, Object>)HashMap.class.cast(o);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Object subValue = jsonSubElement != null ? jsonSubElement.get(jsonValuePath[1]) : null;
				// A nested value is converted with toString(), so a number such as 10 is shown as
				// "10".
				labelContent = subValue != null ? subValue.toString() : null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// When the locale map has no entry for i18nKey, the key itself is used as the heading. For
		// example, "DATASOURCE:".
		if(labelContent != null) labels.add(new LabelDTO((localeData.containsKey(i18nKey) ? localeData.get(i18nKey) : i18nKey) + ":",
					String.valueOf(labelContent), String.valueOf(LicenseDTODataTypeEnum.STRING)));
		
	
	}

	
	/**
	 * To validate JSON Object, if the JSON Object is valid will return the JSON Object
	 * @param test
	 * @return JSONObject
	 */
	private JSONObject getValidJsonObject(String test) {
		JSONObject jObject;
		try {
			// Invalid JSON gives null instead of an exception, so callers must check the result
			// for null.
			jObject = new JSONObject(test);
			return jObject;
		} catch (JSONException ex) {
			return null;
		}
	}

	/**
	 * TO create the Mac informaion structure
	 * @param data
	 * @return comma-separated MAC addresses
	 */
	public static String getMacData(Set<String> data) {
		// Joins the set into a comma-separated string in the set's iteration order, such as
		// {"A","B"} giving "A,B". A null or empty set gives "".
		StringBuilder macInformation = new StringBuilder();
		if (nullCheckCollectionObject(data)) {
			for (String macInfo : data) {
				// The comma is added only once the builder already holds text, so there is no
				// leading separator.
				if (!macInformation.toString().isEmpty()) {
					macInformation = macInformation.append(",").append(macInfo);
				} else {
					macInformation = macInformation.append(macInfo);
				}
			}
		}
		return macInformation.toString();
	}

	/**
	 * To convert the date to a string based on the User preference.
	 * 
	 * @param date instant to format
	 * @return converted date time string format
	 * @throws InvalidRequestException
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 * @throws InvalidAttributeValueException
	 * 
	 */
	public String preferencesDateFormatConvert(Instant date) throws InvalidAttributeValueException,
			JsonParseException, JsonMappingException, InvalidRequestException, IOException {
		// A null date gives an empty string, and no preference lookup is made.
		String licenseExpireDate = "";
		if (date != null) {
			String mypreferencesetting = userPreferenceService
					.getTableUserPreference("mypreferencesetting");
			// The instant is passed as epoch milliseconds in text form, together with the
			// preference value read above.
			licenseExpireDate = dataConversionService
					.formatedDateBasedOnPreference(String.valueOf(date.toEpochMilli()), mypreferencesetting, false);
		}
		return licenseExpireDate;
	}

	/**
	 * To parse a "yyyy-MM-dd" date string.
	 * 
	 * @param date String
	 * @return Parsed Date
	 * @throws ParseException
	 */
	private Date getDateFromExpirationDateString(String date) throws ParseException {
		// Parsing is lenient by default, so an out-of-range value such as 2024-02-30 rolls over
		// into the next month rather than failing.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(date);
	}

	/**
	 * TO check for null check on collection object.
	 * 
	 * @param object
	 */
	public static <T> Boolean nullCheckCollectionObject(Collection<T> object) {

		// Null and empty collections both count as having nothing to process.
		if (object != null && !object.isEmpty()) {
			return true;
		}
		return false;
	}

}
