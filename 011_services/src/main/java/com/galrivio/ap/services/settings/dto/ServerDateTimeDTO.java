/*
 * Carries a server date-time string with a time-zone label that defaults to the JVM's default
 * zone.
 */
package com.galrivio.ap.services.settings.dto;

import java.util.TimeZone;

public class ServerDateTimeDTO {
	
	private String serverDateTime;
	/**
	 * Evaluated for each new instance, giving the default zone's long standard-time display name
	 * in the default locale; the two-argument constructor replaces it.
	 */
	private String timeZone = TimeZone.getDefault().getDisplayName();
	
	public ServerDateTimeDTO() {
		
	}

	public ServerDateTimeDTO(String serverDateTime) {
		super();
		this.serverDateTime = serverDateTime;
	}
	
	

	public ServerDateTimeDTO(String serverDateTime, String timeZone) {
		super();
		this.serverDateTime = serverDateTime;
		this.timeZone = timeZone;
	}

	public String getServerDateTime() {
		return serverDateTime;
	}

	public void setServerDateTime(String serverDateTime) {
		this.serverDateTime = serverDateTime;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	@Override
	public String toString() {
		return "ServerDateTimeDTO [serverDateTime=" + serverDateTime + ", timeZone=" + timeZone + "]";
	}
}
