/*
 * Maps the four file-transfer protocol switches of a client to and from JSON as booleans. Each
 * flag is false unless it is set or present in the input.
 */
package com.galrivio.ap.components.mediaserver.dto.v3;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientProtocolsDTO {

	/**
	 * The JSON keys are upper case while the Java fields are lower case, so renaming a field does
	 * not change the wire format; changing one of these annotation values does.
	 */
	@JsonProperty("FTPS")
	private boolean ftps;
	@JsonProperty("FTP")
	private boolean ftp;
	@JsonProperty("SFTP")
	private boolean sftp;
	@JsonProperty("SMB")
	private boolean smb;

	
	public boolean isFtps() {
		return ftps;
	}

	public void setFtps(boolean ftps) {
		this.ftps = ftps;
	}

	public boolean isFtp() {
		return ftp;
	}

	public void setFtp(boolean ftp) {
		this.ftp = ftp;
	}

	public boolean isSftp() {
		return sftp;
	}

	public void setSftp(boolean sftp) {
		this.sftp = sftp;
	}

	public boolean isSmb() {
		return smb;
	}

	public void setSmb(boolean smb) {
		this.smb = smb;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The label in this text is fixed here and is not taken from the class name.
		builder.append("ProcotolsDTO [FTPS=");
		builder.append(ftps);
		builder.append(", FTP=");
		builder.append(ftp);
		builder.append(", SFTP=");
		builder.append(sftp);
		builder.append(", SMB=");
		builder.append(smb);
		builder.append("]");
		return builder.toString();
	}
}
