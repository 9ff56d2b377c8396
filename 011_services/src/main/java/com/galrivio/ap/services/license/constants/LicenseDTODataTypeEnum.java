/*
 * Names three data types: string, button and text area.
 */
package com.galrivio.ap.services.license.constants;

public enum LicenseDTODataTypeEnum {
	STRING, BUTTON, TEXTAREA;

	private LicenseDTODataTypeEnum() {

	}
}
