/*
 * Capability flags of a device type, such as reading barcodes, capturing images or generating
 * media.
 */
package com.galrivio.il.commons.dao.entity.config;

public interface IDeviceType {

	String getName();

	Boolean getReadsBarcode();

	Boolean getCapturesImages();

	Boolean getMatrixImages();

	Boolean getGeneratesOverlay();

	Boolean getGeneratesPly();

	Boolean getGeneratesMedia();

}
