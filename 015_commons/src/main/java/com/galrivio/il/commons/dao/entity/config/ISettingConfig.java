/*
 * A setting with a code and a changeable value, plus its data type, accepted values, action flags
 * and validations.
 */
package com.galrivio.il.commons.dao.entity.config;

import java.util.Map;
import java.util.Set;

public interface ISettingConfig {

	String getCode();

	String getValue();

	void setValue(String value);

	Map<String, Boolean> getAction();

	String getDataType();

	Set<String> getAcceptedValues();

	 <E extends IValidationConfig> Set<E> getValidations();

}
