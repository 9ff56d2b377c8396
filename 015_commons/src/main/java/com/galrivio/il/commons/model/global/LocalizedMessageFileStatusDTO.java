/*
 * Pairs a file name with a primitive runStatus flag that starts false.
 */
package com.galrivio.il.commons.model.global;

public class LocalizedMessageFileStatusDTO {

	private String fileName;

	private boolean runStatus;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(boolean runStatus) {
		this.runStatus = runStatus;
	}

	@Override
	public String toString() {
		// The output shows runStatus twice, once from the field and once from the getter.
		return "LocalizedMessageFileStatusDTO [fileName=" + getFileName() + ", runStatus="
				+ runStatus + ", getRunStatus()=" + getRunStatus() + "]";
	}
}
