package com.galrivio.ap.components.license.dto;

import java.util.List;

/**
 * The license tab of the UI: its name, the apply button text and its sections.
 */
public class LicenseTabDTO {

	private String name;

	private String buttonName;

	/**
	 * Sections are shown in list order; the list is kept as given and stays null until set.
	 */
	private List<LicenseContentDTO> licenseContent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public List<LicenseContentDTO> getLicenseContent() {
		return licenseContent;
	}

	public void setLicenseContent(List<LicenseContentDTO> licenseContent) {
		this.licenseContent = licenseContent;
	}

}
