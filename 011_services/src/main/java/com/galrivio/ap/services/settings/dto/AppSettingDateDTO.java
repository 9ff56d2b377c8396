/*
 * Extends the inherited setting option with a sample date string, for the date-format choices.
 */
package com.galrivio.ap.services.settings.dto;

public class AppSettingDateDTO extends AppSettingDTO {

	private String sampleDate;

	public String getSampleDate() {
		return sampleDate;
	}

	public void setSampleDate(String sampleDate) {
		this.sampleDate = sampleDate;
	}
}
