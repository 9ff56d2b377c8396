package com.galrivio.ap.components.license.dto;

/**
 * One entry of a license tab section: a title, its value and how the UI shows it (STRING,
 * TEXTAREA, BUTTON).
 */
public class LabelDTO {

	private String title;

	private String value;

	/**
	 * Free text; nothing here limits it to the three UI kinds.
	 */
	private String type;

	/**
	 * A JSON mapper needs this constructor and the setters.
	 */
	public LabelDTO() {
	}

	public LabelDTO(String title, String value, String type) {
		this.title = title;
		this.value = value;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
