/*
 * Describes one table row: its id and name, per-column data, and flags for edit, delete, chart and
 * collapse behaviour. canEdit, canDelete and isChartOpen come from the six-argument constructor,
 * and canCollapseDown only from its setter. The three is*Enable flags start true and change only
 * through their setters.
 */
package com.galrivio.ap.services.settings.dto;

import java.util.List;

public class RowDataDTO {
	
	private String rowId;
	private String rowName;
	/**
	 * Boxed Booleans: null here means the constructor that leaves them unset was used.
	 */
	private Boolean canEdit;
	private Boolean canDelete;
	private List<ColumnDataDTO> columnData;
  private Boolean isChartOpen;
	private Boolean canCollapseDown;
	/**
	 * Because these default to true, a row built by either constructor reports edit, delete and
	 * chart as enabled until a setter says otherwise.
	 */
	private Boolean isEditEnable = true;
	private Boolean isDeleteEnable = true;
	private Boolean isChartEnable = true;
	
	public RowDataDTO() {
		super();
	}

	/**
	 * Leaves canCollapseDown null and the enable flags at true; the column list is stored by
	 * reference.
	 */
	public RowDataDTO(String rowId, String rowName, Boolean canEdit, Boolean canDelete, List<ColumnDataDTO> columnData, Boolean isChartOpen) {
		super();
		this.rowId = rowId;
		this.rowName = rowName;
		this.canEdit = canEdit;
		this.canDelete = canDelete;
    this.columnData = columnData;
		this.isChartOpen = isChartOpen;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getRowName() {
		return rowName;
	}

	public void setRowName(String rowName) {
		this.rowName = rowName;
	}

	public Boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(Boolean canEdit) {
		this.canEdit = canEdit;
	}

	public Boolean getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(Boolean canDelete) {
		this.canDelete = canDelete;
	}

	public List<ColumnDataDTO> getColumnData() {
		return columnData;
	}

	public void setColumnData(List<ColumnDataDTO> columnData) {
		this.columnData = columnData;
	}
	public Boolean getIsChartOpen() {
		return isChartOpen;
	}

	public void setIsChartOpen(Boolean isChartOpen) {
		this.isChartOpen = isChartOpen;
	}

	/**
	 * Both isCanCollapseDown and getCanCollapseDown read the same field, and either can return
	 * null.
	 */
	public Boolean isCanCollapseDown() {
		return canCollapseDown;
	}

	public void setCanCollapseDown(Boolean canCollapseDown) {
		this.canCollapseDown = canCollapseDown;
	}

	public Boolean getIsEditEnable() {
		return isEditEnable;
	}

	public void setIsEditEnable(Boolean isEditEnable) {
		this.isEditEnable = isEditEnable;
	}

	public Boolean getIsDeleteEnable() {
		return isDeleteEnable;
	}

	public void setIsDeleteEnable(Boolean isDeleteEnable) {
		this.isDeleteEnable = isDeleteEnable;
	}

	public Boolean getIsChartEnable() {
		return isChartEnable;
	}

	public void setIsChartEnable(Boolean isChartEnable) {
		this.isChartEnable = isChartEnable;
	}

	public Boolean getCanCollapseDown() {
		return canCollapseDown;
	}

	@Override
	public String toString() {
		return "RowDataDTO [rowId=" + rowId + ", rowName=" + rowName + ", canEdit=" + canEdit + ", canDelete=" + canDelete + ", columnData="
				+ columnData + ", isChartOpen=" + isChartOpen + ", canCollapseDown=" + canCollapseDown + ", isEditEnable=" + isEditEnable + ", isDeleteEnable="
				+ isDeleteEnable + ", isChartEnable=" + isChartEnable + "]";
	}
}
