/*
 * Names the four cell data types: string, checkbox, integer and date.
 */
package com.galrivio.ap.services.settings.dto;

public enum TableDataTypeEnum {

	STRING, CHECKBOX, INTEGER, DATE
}
