/*
 * Describes one table column inside a row: an id, plus either a single cell or a list of
 * sub-column cells.
 */
package com.galrivio.ap.services.settings.dto;

import java.util.List;

public class ColumnDataDTO {
	
	private String id;
	private TableCellDataDTO cellData;
	/**
	 * Nothing in this class keeps this flag consistent with whether cellData or subColumnData is
	 * set; as a Boolean it may also be null.
	 */
	private Boolean hasSubColumns;
	private List<TableCellDataDTO> subColumnData;
	
	public ColumnDataDTO() {
		super();
	}

	/**
	 * The sub-column list is stored by reference, not copied.
	 */
	public ColumnDataDTO(String id, TableCellDataDTO cellData, Boolean hasSubColumns,
			List<TableCellDataDTO> subColumnData) {
		super();
		this.id = id;
		this.cellData = cellData;
		this.hasSubColumns = hasSubColumns;
		this.subColumnData = subColumnData;
	}

	public Boolean getHasSubColumns() {
		return hasSubColumns;
	}

	public void setHasSubColumns(Boolean hasSubColumns) {
		this.hasSubColumns = hasSubColumns;
	}

	public TableCellDataDTO getCellData() {
		return cellData;
	}

	public void setCellData(TableCellDataDTO cellData) {
		this.cellData = cellData;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<TableCellDataDTO> getSubColumnData() {
		return subColumnData;
	}

	public void setSubColumnData(List<TableCellDataDTO> subColumnData) {
		this.subColumnData = subColumnData;
	}

	@Override
	public String toString() {
		return "ColumnDataDTO [id=" + id + ", cellData=" + cellData + ", hasSubColumns=" + hasSubColumns + ", subColumnData="
				+ subColumnData + "]";
	}
}
