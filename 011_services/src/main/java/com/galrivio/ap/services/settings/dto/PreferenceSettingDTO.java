/*
 * Holds one user's chosen preferences as single values: date and time format, unit system, locale
 * and its value, idle-timeout settings and a retain-login choice. Unlike the settings response
 * types, which hold lists of AppSettingDTO entries, each field here is one string or flag. They
 * are set together by the eight-argument constructor or one at a time through setters.
 */
package com.galrivio.ap.services.settings.dto;

public class PreferenceSettingDTO {

  private String dateFormat;

  private String timeFormat;

  private String unitSystem;

  private String locale;

  private String localeValue;

  /**
   * Timeout values are strings, so their units and numeric bounds are left to the code that parses
   * them.
   */
  private String idleTimeout;

  private String idleTimeoutReminder;

  /**
   * Boxed Boolean gives three states: true, false, and null for not set.
   */
  private Boolean retainLogin;

  public PreferenceSettingDTO() {

  }

	/**
	 * Argument order matters because seven of the eight parameters are Strings; swapping two of
	 * them still compiles.
	 */
	public PreferenceSettingDTO(String dateFormat, String timeFormat, String unitSystem, String locale, String localeValue, String idleTimeout,
			String idleTimeoutReminder, Boolean retainLogin) {
    
    this.dateFormat = dateFormat;
    this.timeFormat = timeFormat;
    this.unitSystem = unitSystem;
    this.locale = locale;
    this.localeValue = localeValue;
    this.idleTimeout = idleTimeout;
    this.idleTimeoutReminder = idleTimeoutReminder;
    this.retainLogin = retainLogin;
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

  public String getUnitSystem() {
    return unitSystem;
  }

  public void setUnitSystem(String unitSystem) {
    this.unitSystem = unitSystem;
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

  /**
   * Returns the boxed value, so it can return null.
   */
  public Boolean isRetainLogin() {
    return retainLogin;
  }

  public void setRetainLogin(Boolean retainLogin) {
    this.retainLogin = retainLogin;
  }

  @Override
  public String toString() {
    return "PreferenceSettingDTO [dateFormat=" + dateFormat + ", timeFormat=" + timeFormat
        + ", unitSystem=" + unitSystem + ", locale=" + locale + ", localeValue=" + localeValue
        + ", idleTimeout=" + idleTimeout + ", idleTimeoutReminder=" + idleTimeoutReminder
				+ ", retainLogin=" + retainLogin + "]";
  }

}
