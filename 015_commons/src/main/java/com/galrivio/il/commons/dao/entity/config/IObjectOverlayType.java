/*
 * Overlay type code with flags for thumbnail and full-size images.
 */
package com.galrivio.il.commons.dao.entity.config;

public interface IObjectOverlayType {

	String getCode();

	Boolean getForThumbnail();

	Boolean getForFullSize();

}
