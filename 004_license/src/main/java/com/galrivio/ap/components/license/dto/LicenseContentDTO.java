/*
 * Carries one section of the license tab to the UI as plain mutable fields, filled either through
 * the four-argument constructor or the setters.
 */
package com.galrivio.ap.components.license.dto;

import java.util.List;

/**
 * One section of the license tab: title, icon, its entries and a message.
 */
public class LicenseContentDTO {

	private String title;

	private String icon;

	private List<LabelDTO> content;

	private String message;

	public LicenseContentDTO() {
	}

	/**
	 * Stores the list as given, without copying; the no-argument constructor leaves content null.
	 */
	public LicenseContentDTO(String title, String icon, List<LabelDTO> content, String message) {
		this.title = title;
		this.icon = icon;
		this.content = content;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<LabelDTO> getContent() {
		return content;
	}

	public void setContent(List<LabelDTO> content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
