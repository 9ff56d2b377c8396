/*
 * Describes one overlay type by a code and a label, plus two flags for use on thumbnails and
 * full-size images. toString quotes the two strings but not the flags.
 */
package com.galrivio.il.commons.model.global.config;

public class ObjectOverlayTypeDTO {
	
	private String code;
	private String label;
	/**
	 * Wrapper Booleans, so an unset flag reads as null rather than false.
	 */
	private Boolean forThumbnail;
	private Boolean forFullSize;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Boolean getForThumbnail() {
		return forThumbnail;
	}
	public void setForThumbnail(Boolean forThumbnail) {
		this.forThumbnail = forThumbnail;
	}
	public Boolean getForFullSize() {
		return forFullSize;
	}
	public void setForFullSize(Boolean forFullSize) {
		this.forFullSize = forFullSize;
	}
	@Override
	public String toString() {
		return "ObjectOverlayTypeDTO{" +
				"code='" + code + '\'' +
				", label='" + label + '\'' +
				", forThumbnail=" + forThumbnail +
				", forFullSize=" + forFullSize +
				'}';
	}
	
	
	

}
