/*
 * Keeps one row per file name in localized_messages_files_status, with file_name unique. Each row
 * carries a single boolean run status, exposed through ILocalizedMessagesRunStatus.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.ILocalizedMessagesRunStatus;
import com.galrivio.il.commons.dao.entity.config.hibernate.BaseConfigEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(
		name = "localized_messages_files_status",
		uniqueConstraints= @UniqueConstraint(columnNames={"file_name"}))
public class LocalizedMessagesFileStatus extends BaseConfigEntity 
implements ILocalizedMessagesRunStatus, Serializable {

	private static final long serialVersionUID = 3181042491893836507L;

	@Column(name = "file_name")
	private String fileName;

	// Being primitive, the value can never be null in memory, and a new instance starts as false.
	@Column(name = "run_status")
	private boolean runStatus;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	public void setRunStatus(boolean runStatus) {
		this.runStatus = runStatus;
	}

	@Override
	public boolean getRunStatus() {
		return runStatus;
	}
}
