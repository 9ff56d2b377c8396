/*
 * Mutable pair of an option value and a selected flag. It can be built empty and filled through
 * setters, or built whole through the two-argument constructor.
 */
package com.galrivio.ap.services.settings.dto;

/**
 * One option of a setting list and whether it is the selected one.
 */
public class AppSettingDTO {

	private String value;

	private boolean isSelected;

	public AppSettingDTO() {
	}

	public AppSettingDTO(String value, boolean isSelected) {
		this.value = value;
		this.isSelected = isSelected;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Under JavaBeans naming this getter makes the property name isSelected, matching the setter.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "AppSettingDTO [value=" + value + ", isSelected=" + isSelected + "]";
	}

}
