/*
 * A validation rule for a setting, given as a code and a value.
 */
package com.galrivio.il.commons.dao.entity.config;

public interface IValidationConfig {

	String getCode();

	String getValue();

}
