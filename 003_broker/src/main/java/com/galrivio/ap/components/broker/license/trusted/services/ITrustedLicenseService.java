package com.galrivio.ap.components.broker.license.trusted.services;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.global.exception.BaseException;

/**
 * Pushes the local license file to a remote server and maps feature sets onto the local license.
 * applyTrustedLicense runs the checkShouldTrustedLicenseApply gate first, but applyLicense does
 * not. Remote failures come back as false or null and are not thrown.
 */
public interface ITrustedLicenseService {

	/**
	 * This API is used to apply Trusted Licence on Data Dojo server.
	 * 
	 * @param url
	 * @param token
	 * @param trustedLicenseKey 
	 * @return On Success it return True else False
	 */
	public boolean applyTrustedLicense(String url, String token, String trustedLicenseKey);
	
	/**
	 * This API is used to check if Data Dojo server allows Trusted license to apply or not
	 * 
	 * @param url of the server
	 * @return on success it return true else false
	 */
	public boolean checkShouldTrustedLicenseApply(String url);

	/**
	 * This API is used to apply live license on Data Dojo server
	 * 
	 * @param url
	 * @param token
	 * @param trustedLicenseKey
	 * @return true if license applied successfully for Data Dojo server
	 */
	public boolean applyLicense(String url, String token, String trustedLicenseKey);

	/**
	 * add DD server new license and migrate license features
	 * @param licenseString
	 * @param productName
	 * @param locale
	 * @throws BaseException
	 */
	public void addTrustedLicense(String licenseString, String productName, String locale) throws BaseException;
	
	/**
	 * set Data Dojo server features as instance type
	 * 
	 * @param productName
	 */
	public void migrateLicense(String productName) ;

	/**
	 * Get trusted license informtion.
	 * 
	 * @param host
	 * @return
	 */
	public LicenseDTO getLicenseInfo(String host);
}
