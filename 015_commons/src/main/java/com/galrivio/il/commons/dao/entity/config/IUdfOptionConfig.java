/*
 * One UDF option, pairing a code with an Integer value.
 */
package com.galrivio.il.commons.dao.entity.config;

public interface IUdfOptionConfig {

	String getCode();

	Integer getValue();

}
