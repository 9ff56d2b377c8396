package com.galrivio.ap.services.settings.dto;

import java.util.List;

/**
 * About information: product version, build date, copyright and component versions.
 */
public class AboutInfoDTO {

	/**
	 * Code and message are plain strings set by the caller; nothing here checks them.
	 */
	private String code;

	private String message;

	private String version;

	private String buildDate;

	private String copyright;

	/**
	 * Null until set. toString prints it through List.toString, which calls VersionDTO.toString
	 * for each entry.
	 */
	private List<VersionDTO> versionList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public List<VersionDTO> getVersionList() {
		return versionList;
	}

	public void setVersionList(List<VersionDTO> versionList) {
		this.versionList = versionList;
	}

	@Override
	public String toString() {
		return "AboutInfoDTO [code=" + code + ", message=" + message + ", version=" + version + ", buildDate=" + buildDate + ", copyright=" + copyright + ", versionList=" + versionList + "]";
	}

}
