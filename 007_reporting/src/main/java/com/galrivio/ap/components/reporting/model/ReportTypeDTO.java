package com.galrivio.ap.components.reporting.model;

/**
 * Which reporting tool to log in to, and with which account.
 */
public class ReportTypeDTO {

	/**
	 * Also the bean name of the IReportType executor.
	 */
	private String type;

	private String username;

	/**
	 * Plain text as given. The Metabase login sends it as is to the tool's session API.
	 */
	private String password;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * toString leaves out the password.
	 */
	@Override
	public String toString() {
		return "ReportTypeDTO [type=" + type + ", username=" + username + "]";
	}

}
