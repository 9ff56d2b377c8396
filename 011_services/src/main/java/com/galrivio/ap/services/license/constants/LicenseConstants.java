/*
 * Adds service-level license constants on top of BipLicenseConstants. These are configuration
 * action names, UI and property keys, and feature names. The private constructor stops
 * instantiation and further subclassing.
 */
package com.galrivio.ap.services.license.constants;

import com.galrivio.ap.components.license.constants.BipLicenseConstants;

public class LicenseConstants extends BipLicenseConstants {

	private LicenseConstants() {
		super();
	}

	/**
	 * The PreAuthorize checks in LicenseController use the same text, written as a literal rather
	 * than this constant.
	 */
	public static final String CREATE_CONFIGURATION = "CREATE_CONFIGURATION";
	public static final String MODIFY_CONFIGURATION = "MODIFY_CONFIGURATION";

	public static final String LICENSE = "EnterpriseApplication";
	public static final String LICENSE_TAB = "License";
	public static final String MY_PREFERENCE_SETTING = "mypreferencesetting";
	/**
	 * LicenseInfoController reads this property to pick a message category when none can be
	 * derived from the license.
	 */
	public static final String DEFAULT_PRODUCT_CATEGORY_PROPERTY_KEY = "default.product.category";
	public static final String MAX_DASH_BOARDS = "MAXDASHBOARDS";

	public static class Feature {

		private Feature() {

		}

		public static final String CONFIG_AUTHENTICATION = "CONFIG_AUTHENTICATION";

		public static final String DOWNLOAD_LOG_FILES = "DOWNLOAD_LOG_FILES";
	}

}
