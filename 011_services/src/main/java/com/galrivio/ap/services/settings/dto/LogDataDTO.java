/*
 * Pairs a page of log entries with a total row count.
 */
package com.galrivio.ap.services.settings.dto;

import java.util.List;

public class LogDataDTO {
	
	private Long totalRows;
	private List<LogDTO> data;

	public LogDataDTO() {
		
	}
	
	public LogDataDTO(Long size, List<LogDTO> data) {
		
		this.totalRows = size;
		this.data = data;
	}

	/**
	 * Unboxes with a fallback: a null count yields 0L, so this getter cannot throw a
	 * NullPointerException.
	 */
	public long getTotalRows() {
		return totalRows == null ? 0L : totalRows;
	}

	public void setTotalRows(Long size) {
		this.totalRows = size;
	}

	public List<LogDTO> getData() {
		return data;
	}

	public void setData(List<LogDTO> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "LogDataDTO [totalRows=" + totalRows + ", data=" + data + "]";
	}

}
