package com.galrivio.ap.components.license.constants;

/**
 * License constants shared with the services that extend this class.
 */
public class BipLicenseConstants {

	/**
	 * Protected so services can extend this class for its constants.
	 */
	protected BipLicenseConstants() {
	}

	/**
	 * Version assumed for licenses whose type has no version entry.
	 */
	public static final String DEFAULT_LICENSE_VERSION = "1.3";

}
