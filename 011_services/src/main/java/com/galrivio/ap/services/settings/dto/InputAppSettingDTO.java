/*
 * Mutable bean of eleven string-valued settings with getters, setters and a toString that prints
 * all of them. LocaleChangeListener reads seven of them: date format, time format, unit system,
 * both locale fields and both idle-timeout fields. It copies those into the global preferences.
 */
package com.galrivio.ap.services.settings.dto;

/**
 * Global application settings as sent by the client and kept in the settings file, one chosen value per setting.
 */
public class InputAppSettingDTO {

	/**
	 * Held as text, like every field here; this class neither parses nor validates any value, so
	 * numeric settings must be converted by whoever reads them.
	 */
	private String retainLogdays;

	private String minDays;

	private String maxDays;

	private String dateFormat;

	private String timeFormat;

	/**
	 * Not among the fields LocaleChangeListener copies into the global preferences.
	 */
	private String weekStartsOn;

	/**
	 * Kept separately from localeValue, and both are passed on separately to PreferenceSettingDTO.
	 */
	private String locale;

	private String localeValue;

	private String unitSystem;

	/**
	 * Passed to PreferenceSettingDTO after idleTimeout, in the reverse of the order declared here.
	 */
	private String idleTimeoutReminder;

	private String idleTimeout;

	public String getRetainLogdays() {
		return retainLogdays;
	}

	public void setRetainLogdays(String retainLogdays) {
		this.retainLogdays = retainLogdays;
	}

	public String getMinDays() {
		return minDays;
	}

	public void setMinDays(String minDays) {
		this.minDays = minDays;
	}

	public String getMaxDays() {
		return maxDays;
	}

	public void setMaxDays(String maxDays) {
		this.maxDays = maxDays;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getWeekStartsOn() {
		return weekStartsOn;
	}

	public void setWeekStartsOn(String weekStartsOn) {
		this.weekStartsOn = weekStartsOn;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocaleValue() {
		return localeValue;
	}

	public void setLocaleValue(String localeValue) {
		this.localeValue = localeValue;
	}

	public String getUnitSystem() {
		return unitSystem;
	}

	public void setUnitSystem(String unitSystem) {
		this.unitSystem = unitSystem;
	}

	public String getIdleTimeoutReminder() {
		return idleTimeoutReminder;
	}

	public void setIdleTimeoutReminder(String idleTimeoutReminder) {
		this.idleTimeoutReminder = idleTimeoutReminder;
	}

	public String getIdleTimeout() {
		return idleTimeout;
	}

	public void setIdleTimeout(String idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, with null fields shown as null.
		return "InputAppSettingDTO [retainLogdays=" + retainLogdays + ", minDays=" + minDays + ", maxDays=" + maxDays + ", dateFormat=" + dateFormat + ", timeFormat=" + timeFormat + ", weekStartsOn=" + weekStartsOn + ", locale=" + locale + ", localeValue=" + localeValue + ", unitSystem=" + unitSystem + ", idleTimeoutReminder=" + idleTimeoutReminder + ", idleTimeout=" + idleTimeout + "]";
	}

}
