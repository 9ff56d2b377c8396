/*
 * Extends ResponseDTO with option lists for date format, time format, locale and unit system, plus
 * idle-timeout strings and a retain-login flag. The class adds accessors only, with no logic
 * between fields.
 */
package com.galrivio.ap.services.settings.dto;

import java.util.ArrayList;
import java.util.List;

public class UserProfileSettingDTO extends ResponseDTO {
	/**
	 * The capacities only size the backing arrays; each list starts empty and stays non-null until
	 * a setter passes null.
	 */
	private List<AppSettingDateDTO> dateFormat = new ArrayList<>(3);
	private List<AppSettingDTO> timeFormat = new ArrayList<>(2);
	private List<AppSettingLocaleDTO> locale = new ArrayList<>();
	private List<AppSettingDTO> unitSystem = new ArrayList<>(2);

	private String idleTimeoutReminder;
	private String idleTimeout;
	/**
	 * Boxed, so null stands for unset; isRetainLogin returns it as is.
	 */
	private Boolean retainLogin;

	public List<AppSettingDTO> getUnitSystem() {
		return unitSystem;
	}

	/**
	 * Setters keep the caller's list reference, so both sides see later changes.
	 */
	public void setUnitSystem(List<AppSettingDTO> unitSystem) {
		this.unitSystem = unitSystem;
	}

	public List<AppSettingLocaleDTO> getLocale() {
		return locale;
	}

	public void setLocale(List<AppSettingLocaleDTO> locale) {
		this.locale = locale;
	}

	public List<AppSettingDateDTO> getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(List<AppSettingDateDTO> dateFormat) {
		this.dateFormat = dateFormat;
	}

	public List<AppSettingDTO> getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(List<AppSettingDTO> timeFormat) {
		this.timeFormat = timeFormat;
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

	public Boolean isRetainLogin() {
		return retainLogin;
	}

	public void setRetainLogin(Boolean retainLogin) {
		this.retainLogin = retainLogin;
	}

	/**
	 * Prints only this class's fields and leaves out anything inherited from ResponseDTO.
	 */
	@Override
	public String toString() {
		return "UserProfileSettingDTO [dateFormat=" + dateFormat + ", timeFormat=" + timeFormat + ", locale=" + locale + ", unitSystem=" + unitSystem
				+ ", idleTimeOutReminder=" + idleTimeoutReminder + ", idleTimeOut=" + idleTimeout + ", retainLogin=" + retainLogin + "]";
	}

}
