/*
 * Builds a display SettingDTO from one setting config entry. The code and data type are copied,
 * and the update and delete permissions come from the config's action map, each defaulting to
 * false. The current value, accepted values and validations all become value and label payload
 * pairs. A setting with non-empty accepted values is reported as "Enum", and its current value and
 * each accepted value get labels from the localized map. Label keys are built by generateCode,
 * which joins the category code, setting code and an optional value with dots.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.dao.entity.config.ISettingConfig;
import com.galrivio.il.commons.dao.entity.config.IValidationConfig;
import com.galrivio.il.commons.model.global.SettingDTO;
import com.galrivio.il.commons.model.global.SettingPayloadDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Class to convert settings UDT
 */
@Component
public class SettingConvertor {
	
	/**
	 * Joins label key parts, e.g. category "display", setting "theme", value "dark" gives
	 * "display.theme.dark".
	 */
	private static final String SEPARATOR = ".";

	/**
	 * Converts IConfig object to SettingDTO object
	 * 
	 * @param categoryCode
	 * @param udtSetting
	 * @param localizedLabels
	 * @return SettingDTO
	 */
	public SettingDTO convert(String categoryCode, ISettingConfig udtSetting, Map<String, String> localizedLabels) {

		SettingDTO settingDTO = new SettingDTO();
		settingDTO.setCode(udtSetting.getCode());
		settingDTO.setDataType(udtSetting.getDataType());

		String _code = generateCode(categoryCode, udtSetting.getCode());
		String _label = null;
		// With no label map the label stays null; a missing or empty entry falls back to the key
		// itself, e.g. "display.theme".
		if(localizedLabels != null) {
			_label = localizedLabels.get(_code) != null && !localizedLabels.get(_code).isEmpty() ? localizedLabels.get(_code) : _code;
		}
		settingDTO.setLabel(_label);

		boolean editable = false;
		boolean deletable = false;

		// getAction() must be non-null, and a key mapped to null throws NullPointerException when
		// unboxed into the boolean.
		if (udtSetting.getAction().containsKey("update")) {
			editable = udtSetting.getAction().get("update");
		}
		if (udtSetting.getAction().containsKey("delete")) {
			deletable = udtSetting.getAction().get("delete");
		}
		SettingDTO.Actions action = new SettingDTO.Actions(editable, deletable);

		SettingPayloadDTO value;
		if (udtSetting.getAcceptedValues() != null && !(udtSetting.getAcceptedValues().isEmpty())) {

			// Overrides the data type copied above whenever accepted values exist.
			settingDTO.setDataType("Enum");

			// The current value's label key adds the value as a third part, so it shares keys with
			// the matching accepted value.
			_code = generateCode(categoryCode, udtSetting.getCode(), udtSetting.getValue());
			if(localizedLabels != null) {
				_label = localizedLabels.get(_code) != null && !localizedLabels.get(_code).isEmpty() ? localizedLabels.get(_code) : _code;
			}

			value = new SettingPayloadDTO(udtSetting.getValue(), _label);
		} else {
			// Non-enum settings have no localized value, so the raw value doubles as its label.
			value = new SettingPayloadDTO(udtSetting.getValue(), udtSetting.getValue());
		}

		// Stays empty when accepted values are null; each entry is labelled with the same fallback
		// rule keyed by category, setting and value.
		List<SettingPayloadDTO> acceptedValues = new ArrayList<>();
		if (udtSetting.getAcceptedValues() != null) {
			for (String acceptedValueString : udtSetting.getAcceptedValues()) {
				_code = generateCode(categoryCode, udtSetting.getCode(), acceptedValueString);
				if(localizedLabels != null) {
					_label = localizedLabels.get(_code) != null && !localizedLabels.get(_code).isEmpty() ? localizedLabels.get(_code) : _code;
				}
				SettingPayloadDTO acceptedValue = new SettingPayloadDTO(acceptedValueString, _label);
				acceptedValues.add(acceptedValue);
			}
		}

		// Validations are copied as code and value pairs with no localization.
		List<SettingPayloadDTO> validations = new ArrayList<>();
		if (udtSetting.getValidations() != null) {
			for (IValidationConfig UDTvalidation : udtSetting.getValidations()) {
				SettingPayloadDTO validation = new SettingPayloadDTO(UDTvalidation.getCode(), UDTvalidation.getValue());
				validations.add(validation);
			}
		}

		settingDTO.setValue(value);
		settingDTO.setActionsAllowed(action);
		settingDTO.setValidations(validations);
		settingDTO.setAcceptedValues(acceptedValues);

		return settingDTO;
	}

	/**
	 * Puts the separator only between parts, never leading or trailing; no parts give "", and a
	 * null part is appended as "null".
	 */
	private String generateCode(String... codes) {
		StringBuilder codeBuilder = new StringBuilder();
		boolean first = true;

		for (String code : codes) {
			if (!first) {
				codeBuilder.append(SEPARATOR);
			}
			codeBuilder.append(code);
			first = false;
		}

		return codeBuilder.toString();
	}
}
