/*
 * Mutable bean for one locale option: the value, a display name and a selected flag, each with a
 * getter and setter.
 */
package com.galrivio.ap.services.settings.dto;

/**
 * One locale option with its display name and whether it is selected.
 */
public class AppSettingLocaleDTO {

	private String value;

	/**
	 * Text shown for the locale, kept apart from the value.
	 */
	private String localeName;

	private boolean isSelected;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLocaleName() {
		return localeName;
	}

	public void setLocaleName(String localeName) {
		this.localeName = localeName;
	}

	/**
	 * Under JavaBeans naming the property is isSelected.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "AppSettingLocaleDTO [value=" + value + ", localeName=" + localeName + ", isSelected=" + isSelected + "]";
	}

}
