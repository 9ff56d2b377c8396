/*
 * STAND-IN boundary to the Wibu CodeMeter runtime, which is not part of this build. It reads no
 * license container and always refuses: no box, so no valid license.
 */
package com.galrivio.ap.components.license.product;

import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.wibu.pojo.CodeMeterBoxEntry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Bridge between the license and the Wibu CodeMeter runtime (the license dongle).
 * <p>
 * The CodeMeter runtime and its API are not part of this build, so no license container can be
 * reached: every request is refused as "no CodeMeter box", and the license that reads it stays
 * invalid.
 * </p>
 */
@Component
public class CMAPIBridge {

	private static final Logger LOG = LoggerFactory.getLogger(CMAPIBridge.class);

	/**
	 * Reads the license entry of a product from the CodeMeter runtime.
	 * 
	 * @param firmCode    firm code of the license
	 * @param productCode product code of the license
	 * @return the entry of the product
	 * @throws LicenseValidationException always: no CodeMeter runtime, so no box holds the product
	 */
	public CodeMeterBoxEntry getCMLicense(long firmCode, int productCode) throws LicenseValidationException {
		// Logged as an error before the throw, so every read leaves a log line even when the
		// caller catches the exception.
		LOG.error("No CodeMeter runtime available, no license for Firm Code {} Product code {}.", firmCode,
				productCode);
		// Never returns an entry; both codes go along as message arguments of the NO_CODEMETER_BOX
		// key.
		throw new LicenseValidationException("NO_CODEMETER_BOX", firmCode, productCode);
	}

}
