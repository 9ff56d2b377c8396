/*
 * Describes one table cell: identifiers and type strings, a list of values, colour, link,
 * metadata, nesting level, sort hints and a date string. ColumnDataDTO holds these either singly
 * or as a sub-column list, and the twelve-argument constructor fills every field at once.
 */
package com.galrivio.ap.services.settings.dto;

import java.util.List;

public class TableCellDataDTO {
	
	private String id;
	/**
	 * Both dataType and type are free strings; nothing here limits them to the names in
	 * TableDataTypeEnum.
	 */
	private String dataType;
	private String type;
	/**
	 * A List<Object>, so one cell can hold several values of mixed types; the list is stored by
	 * reference and may be null.
	 */
	private List<Object> value;
	private String colorName;
	/**
	 * colorName and colorValue are set independently; nothing keeps them describing the same
	 * colour.
	 */
	private Integer colorValue;
	private String href;
	private String metaData;
	/**
	 * Boxed Integer that stays null when no level is set; nothing here bounds its range.
	 */
	private Integer level;
	/**
	 * frontEndSort and sortAttribute are separate fields with no check tying one to the other.
	 */
	private Boolean frontEndSort;
	private String sortAttribute;
	private String date;

	public TableCellDataDTO() {
		super();
	}

	/**
	 * Eight of the twelve positional parameters are Strings, so swapping two of them still
	 * compiles.
	 */
	public TableCellDataDTO(String id, String dataType, String type, List<Object> value, String colorName, Integer colorValue, String href, String metaData, Integer level,
			Boolean frontEndSort, String sortAttribute, String date) {
		super();
		this.id = id;
		this.dataType = dataType;
		this.type = type;
		this.value = value;
		this.colorName = colorName;
		this.colorValue = colorValue;
		this.href = href;
		this.metaData = metaData;
		this.level = level;
		this.frontEndSort = frontEndSort;
		this.sortAttribute = sortAttribute;
		this.date = date;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public Integer getColorValue() {
		return colorValue;
	}

	public void setColorValue(Integer colorValue) {
		this.colorValue = colorValue;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Boolean getFrontEndSort() {
		return frontEndSort;
	}

	public void setFrontEndSort(Boolean frontEndSort) {
		this.frontEndSort = frontEndSort;
	}

	public String getSortAttribute() {
		return sortAttribute;
	}

	public void setSortAttribute(String sortAttribute) {
		this.sortAttribute = sortAttribute;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Object> getValue() {
		return value;
	}

	public void setValue(List<Object> value) {
		this.value = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return "TableCellDataDTO [id=" + id + ", dataType=" + dataType + ", type=" + type + ", value=" + value + ", colorName=" + colorName + ", colorValue="
				+ colorValue + ", href=" + href + ", metaData=" + metaData + ", level=" + level + ", frontEndSort=" + frontEndSort + ", sortAttribute="
				+ sortAttribute + ", date=" + date + "]";
	}
}
